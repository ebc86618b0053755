package dradelor.sdk.support.player.manager.model;

/**
 * 播放器尺寸: the default (windowed) and the full-screen size, and which one is in use.
 */
public interface IPlayerDimension {

    int getDefaultPlayerWidth();

    int getDefaultPlayerHeight();

    int getFullPlayerWidth();

    int getFullPlayerHeight();

    boolean isFullScreen();
}
