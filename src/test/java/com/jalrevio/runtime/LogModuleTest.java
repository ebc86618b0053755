/*
 * Checks that LogModule, once the app has registered it with the core manager, can be created by
 * class name, initialised and called by reflection. Its log method should write exactly one DEBUG
 * entry under the tag it is given.
 */
package com.jalrevio.runtime;

import static app.engine.bridge.EngineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import dradelor.sdk.core.internal.EsCoreManager;
import dradelor.sdk.support.module.IEsModule;

@RunWith(RobolectricTestRunner.class)
public class LogModuleTest {

    @Test
    public void theRegisteredLogModuleCalledAsJsDoesWritesToTheLog() throws Exception {
        String name = LogModule.class.getName();
        // The module shows up in the core manager only after this sandbox's app has finished
        // registering modules during engine init.
        waitFor(() -> EsCoreManager.getInstance().getModules().contains(name));

        // As the engine does: load the registered class by name, init it, call the JS method by name.
        IEsModule module = (IEsModule) Class.forName(name).getDeclaredConstructor().newInstance();
        module.init(RuntimeEnvironment.getApplication());
        module.getClass().getMethod("log", String.class, String.class).invoke(module, "EsApp", "hello from JS");

        // ShadowLog collects android.util.Log calls. A single entry shows that each log call
        // writes once.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EsApp");
        assertEquals(1, logs.size());
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertEquals("hello from JS", logs.get(0).msg);
    }
}
