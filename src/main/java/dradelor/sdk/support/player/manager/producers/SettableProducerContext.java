package dradelor.sdk.support.player.manager.producers;

import dradelor.sdk.support.player.manager.manager.IPlayerManager;

/**
 * Implements ProducerContext by returning the player manager passed to the constructor; the field
 * is final, so that manager cannot be replaced afterwards.
 */
public class SettableProducerContext implements ProducerContext {
    private final IPlayerManager playerManager;

    public SettableProducerContext(IPlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    @Override
    public IPlayerManager getPlayerManager() {
        return playerManager;
    }
}
