/*
 * Volume controls for player audio; VolumeManager implements them on the music stream.
 */
package dradelor.sdk.support.player.manager.volume;

public interface IVolumeManager {

    // 获取最大音量
    int getMaxVolume();

    // 获取当前音量
    int getCurrentVolume();

    // 设置音量
    void setVolume(int volume);

    // 升级音量
    void upVolume();

    // 降低音量
    void downVolume();
}
