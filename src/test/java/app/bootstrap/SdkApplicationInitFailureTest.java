package app.bootstrap;

import static app.engine.bridge.EngineTestSupport.waitFor;
import static org.junit.Assert.assertSame;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.engine.bridge.DradeLorHost;
import app.engine.bridge.EsSdkConfig;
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
            DradeLorHost.getInstance().init(RuntimeEnvironment.getApplication(), config.setAppId(""));
            waitFor(() -> ShadowLog.getLogsForTag("ES").stream()
                    .anyMatch(log -> log.type == Log.ERROR && log.msg.startsWith("SDK初始化失败")));
            assertSame(RuntimeEnvironment.getApplication(), config.getTextListener());
        } finally {
            config.setAppId(appId);
        }
    }
}
