package dradelor.sdk.support.player.manager.producers;

import dradelor.sdk.support.player.manager.manager.IPlayerManager;

/**
 * What an interceptor may reach: the player manager that runs the series.
 */
public interface ProducerContext {

    IPlayerManager getPlayerManager();
}
