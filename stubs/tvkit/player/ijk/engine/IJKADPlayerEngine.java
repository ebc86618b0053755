package tvkit.player.ijk.engine;

import dradelor.sdk.support.player.manager.engine.CommonPlayerEngine;
import dradelor.sdk.support.player.manager.engine.PlayerEngineBuilder;
import dradelor.sdk.support.player.manager.player.PlayerType;

import tvkit.player.StandInPlayer;

/**
 * Stand-in for the outside IJK engine that plays real urls (content and video ads), loaded by name
 * in PlayerEngineFactory. It runs the tree's engine chain over a StandInPlayer.
 */
public class IJKADPlayerEngine extends CommonPlayerEngine {

    public IJKADPlayerEngine(PlayerEngineBuilder builder) {
        super(builder);
    }

    @Override
    protected void createPlayer() {
        player = new StandInPlayer(context, PlayerType.IJK, playerEngineBuilder.getCurrentDefinition());
        player.init(configuration);
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.IJK;
    }
}
