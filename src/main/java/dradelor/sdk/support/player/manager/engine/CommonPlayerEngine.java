/*
 * Adds only a debug log in its constructor on top of AuthPlayerEngine; concrete engines still
 * supply the player through the inherited abstract methods.
 */
package dradelor.sdk.support.player.manager.engine;

import android.util.Log;

import dradelor.sdk.support.player.manager.log.PLog;

public abstract class CommonPlayerEngine extends AuthPlayerEngine {

    public CommonPlayerEngine(PlayerEngineBuilder playerEngineBuilder) {
        super(playerEngineBuilder);
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d("PlayerManager", "#--------CommonPlayerEngine---constructor---->>>>>");
        }
    }
}
