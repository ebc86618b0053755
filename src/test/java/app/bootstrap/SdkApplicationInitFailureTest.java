package app.bootstrap;

import static app.engine.bridge.EngineTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.engine.bridge.DradeLorHost;
import app.engine.bridge.EsSdkConfig;
import dradelor.sdk.core.internal.EsCoreManager;
import standin.EngineServices;
import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SdkApplicationInitFailureTest {

    @Test
    public void theEngineStartingAttachesTheAppAsTextListenerAndARefusedInitIsLogged() {
        LocalServer.start();
        EsSdkConfig config = EsSdkConfig.getInstance();
        String appId = config.getAppId();
        try {
            config.setTextListener(null);
            // setAppId returns the config, so the empty id is passed straight to init.
            DradeLorHost.getInstance().init(RuntimeEnvironment.getApplication(), config.setAppId(""));
            waitFor(() -> ShadowLog.getLogsForTag("ES").stream()
                    .anyMatch(log -> log.type == Log.ERROR && log.msg.startsWith("SDK初始化失败")));
            assertSame(RuntimeEnvironment.getApplication(), config.getTextListener());
        } finally {
            config.setAppId(appId);
        }
    }

    @Test
    public void anInitAnsweredWithAnHttpErrorFails() {
        LocalServer.start();
        // Waiting first keeps an init that is still running from mixing with this one.
        waitFor(() -> !EsCoreManager.getInstance().isInitializing());
        EngineServices.setDown(true);
        try {
            DradeLorHost.getInstance().init(RuntimeEnvironment.getApplication(), EsSdkConfig.getInstance().setAppId("hanzi-test"));
            waitFor(() -> !EsCoreManager.getInstance().isInitializing());
            assertFalse(EsCoreManager.getInstance().isReady());
        } finally {
            EngineServices.setDown(false);
        }
    }
}
