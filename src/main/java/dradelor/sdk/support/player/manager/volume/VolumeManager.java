/*
 * Implements IVolumeManager on AudioManager's music stream, which is looked up once from the
 * context in the constructor. Every change passes FLAG_SHOW_UI, so the system volume panel
 * appears.
 */
package dradelor.sdk.support.player.manager.volume;

import android.content.Context;
import android.media.AudioManager;

/*
 * 降低/升级视频音量的管理类
 */
public class VolumeManager implements IVolumeManager {

    private AudioManager audioManager;

    public VolumeManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public int getCurrentVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void setVolume(int volume) {
        // Sets an absolute level, expected between 0 and getMaxVolume.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
    }

    @Override
    public void upVolume() {
        // Moves one step per call, and AudioManager keeps the level between 0 and the stream
        // maximum.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    @Override
    public void downVolume() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }
}
