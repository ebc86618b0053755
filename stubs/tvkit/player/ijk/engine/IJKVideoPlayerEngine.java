package tvkit.player.ijk.engine;

import dradelor.sdk.support.player.manager.engine.PlayerEngineBuilder;

/**
 * Stand-in for the outside IJK engine that plays parse-url series (VIDEO_PARSE_URL, LIVE_PARSE_URL),
 * loaded by name in PlayerEngineFactory. The tree's engine chain parses the urls; it plays them as
 * IJKADPlayerEngine does, over a StandInPlayer.
 */
public class IJKVideoPlayerEngine extends IJKADPlayerEngine {

    public IJKVideoPlayerEngine(PlayerEngineBuilder builder) {
        super(builder);
    }
}
