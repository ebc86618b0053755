/*
 * Checks that the engine proxy holds module, component and script calls made before init, hands
 * them to the core manager once init succeeds, and reports lifecycle callbacks in order. The
 * recorder fills the events list, so the order of onInitStart, onInitSuccess and onInitFailed can
 * be compared as a list. Each test puts the recorder on the EsSdkConfig singleton before calling
 * init. Time moves only by idling the main looper, directly or through waitFor.
 */
package app.engine.bridge;

import static app.engine.bridge.EngineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dradelor.sdk.core.internal.EsCoreManager;
import dradelor.sdk.core.module.ESPluginModule;
import standin.LocalServer;

/**
 * Own sandbox (its instrumentation differs from the other tests'), so EngineProxy's once-only
 * init has not run yet; the default Application, so nothing boots the engine first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "app.engine.bridge")
public class EngineProxyTest {

    /**
     * JUnit builds a new instance for each test method, so this list starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();
    private final LifecycleCallback recorder = new LifecycleCallback() {
        @Override
        public void onInitStart() {
            events.add("onInitStart");
        }

        @Override
        public void onInitFailed() {
            events.add("onInitFailed");
        }

        @Override
        public void onInitSuccess() {
            events.add("onInitSuccess");
        }
    };
    private Application app;

    @Before
    public void setUp() {
        // The server is started before anything calls init, because the engine's init contacts it.
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void defersCallsUntilInitThenPassesThemOnAndReportsSuccess() {
        Engine engine = EngineProxy.getInstance();
        EsCoreManager core = EsCoreManager.getInstance();
        engine.registerModule("early.Module");
        engine.registerComponent("early.Component");
        engine.runScript("early.Script");
        // Idling the looper before init shows that nothing queued there starts the engine. Status
        // stays STATUS_UNINIT, and the early calls have not reached the core manager yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(EngineStatus.STATUS_UNINIT, engine.getStatus());
        assertFalse(engine.isReady());
        assertTrue(core.getModules().isEmpty());

        engine.init(app, EsSdkConfig.getInstance().setAppId("hanzi").setSdkKey("key").setLifecycleCallback(recorder));
        // Waiting for the early script as well as both callbacks makes sure the held calls have
        // been replayed before the assertions run.
        waitFor(() -> events.size() == 2 && core.getScripts().contains("early.Script"));

        assertEquals(Arrays.asList("onInitStart", "onInitSuccess"), events);
        assertTrue(engine.isReady());
        assertEquals(EngineStatus.STATUS_READY, engine.getStatus());
        // The expected order puts ESPluginModule ahead of the module registered before init.
        assertEquals(Arrays.asList(ESPluginModule.class.getName(), "early.Module"), core.getModules());
        assertEquals(Arrays.asList("early.Component"), core.getComponents());
    }

    @Test
    public void initRefusedByTheServiceReportsOnInitFailed() {
        // Init goes through DradeLorHost directly, with an app id the service refuses.
        DradeLorHost.getInstance().init(app, EsSdkConfig.getInstance().setAppId("").setLifecycleCallback(recorder));
        waitFor(() -> events.size() == 2);

        assertEquals(Arrays.asList("onInitStart", "onInitFailed"), events);
        // A refused init leaves the host in STATUS_ERROR rather than UNINIT.
        assertEquals(EngineStatus.STATUS_ERROR, DradeLorHost.getInstance().getStatus());
    }
}
