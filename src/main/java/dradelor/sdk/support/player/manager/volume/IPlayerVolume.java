package dradelor.sdk.support.player.manager.volume;

/**
 * 播放器音量; its meaning is left to the player.
 */
public interface IPlayerVolume {
}
