package app.engine.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import dradelor.sdk.core.internal.EsCoreManager;
import standin.LocalServer;

/** Test helper: the engine initialised through the app's own path, and waiting on the main looper. */
public final class EngineTestSupport {
    private EngineTestSupport() {
    }

    /** Inits the engine (once per sandbox, as the app does) and waits until it is ready. */
    public static void ensureReady() {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        EsSdkConfig config = EsSdkConfig.getInstance().setAppId("hanzi-test").setSdkKey("test-key");
        if (config.getLifecycleCallback() == null) {
            config.setLifecycleCallback(new LifecycleCallback() {
                @Override
                public void onInitStart() {
                }

                @Override
                public void onInitFailed() {
                }

                @Override
                public void onInitSuccess() {
                }
            });
        }
        EngineProxy.getInstance().init(app, config);
        EsCoreManager core = EsCoreManager.getInstance();
        // The Application's own init may have begun before this server was up, and then fails.
        waitFor(() -> !core.isInitializing());
        if (!core.isReady()) {
            DradeLorHost.getInstance().init(app, config);
        }
        waitFor(core::isReady);
    }

    /** Runs the main looper (its clock moving on) until the condition holds, for up to 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
