/*
 * Implements every IPlayerCallback method with an empty body, so a listener can extend it and
 * override only the events it needs.
 */
package dradelor.sdk.support.player.manager.player;

import dradelor.sdk.support.player.manager.model.IPlayerDimension;

/**
 * A player callback that does nothing; subclasses override what they need.
 */
public class DefaultPlayerCallback implements IPlayerCallback {

    /**
     * Nothing happens here, so a subclass that does not override this ignores status changes.
     */
    @Override
    public void onPlayerStatusChanged(PlayerStatus playerStatus) {
    }

    @Override
    public void onPlayerError(PlayerError playerError) {
    }

    @Override
    public void onPlayerProgressChanged(long position, long duration) {
    }

    @Override
    public void onEnterFullScreen() {
    }

    @Override
    public void onExitFullScreen() {
    }

    @Override
    public void onPlayerDimensionChanged(IPlayerDimension dimension) {
    }
}
