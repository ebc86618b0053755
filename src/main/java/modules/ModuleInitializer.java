package modules;

import android.app.Application;

import com.jalrevio.runtime.LogModule;

import app.engine.bridge.EngineProxy;
import dradelor.sdk.support.websocket.WebSocketImpl;

/**
 * Registers the app's own modules with the engine, by class name as the engine loads them.
 */
public final class ModuleInitializer {
    private ModuleInitializer() {
    }

    public static void init(Application app) {
        EngineProxy.getInstance().registerModule(LogModule.class.getName(), WebSocketImpl.class.getName());
    }
}
