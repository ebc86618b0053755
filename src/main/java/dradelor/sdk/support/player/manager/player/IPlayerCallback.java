/*
 * Declares the six events a player sends to its listeners: status, error, progress as position and
 * duration, full-screen entry and exit, and dimension change.
 */
package dradelor.sdk.support.player.manager.player;

import dradelor.sdk.support.player.manager.model.IPlayerDimension;

/**
 * 播放器回调
 */
public interface IPlayerCallback {

    void onPlayerStatusChanged(PlayerStatus playerStatus);

    void onPlayerError(PlayerError playerError);

    void onPlayerProgressChanged(long position, long duration);

    void onEnterFullScreen();

    void onExitFullScreen();

    void onPlayerDimensionChanged(IPlayerDimension dimension);
}
