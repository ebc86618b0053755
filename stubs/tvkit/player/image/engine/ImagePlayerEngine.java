package tvkit.player.image.engine;

import dradelor.sdk.support.player.manager.engine.CommonPlayerEngine;
import dradelor.sdk.support.player.manager.engine.PlayerEngineBuilder;

import tvkit.player.StandInPlayer;

/**
 * Stand-in for the outside engine that shows image ads for their duration, loaded by name in
 * PlayerEngineFactory. It runs the tree's engine chain over a StandInPlayer.
 */
public class ImagePlayerEngine extends CommonPlayerEngine {

    public ImagePlayerEngine(PlayerEngineBuilder builder) {
        super(builder);
    }

    @Override
    protected void createPlayer() {
        player = new StandInPlayer(context, null, null);
        player.init(configuration);
    }
}
