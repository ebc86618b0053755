/*
 * Checks the whole boot of the manifest Application. It waits for engine registration, then checks
 * the counts and samples of modules, components, scripts, API controllers and native modules. It
 * also checks that init set the device and unique ids, handed the app to the analysis client, and
 * had DLNA running after five virtual seconds of main-looper time. It then starts an app through
 * EngineProxy with a callback that records events, and destroys the controller. DLNA must stop at
 * once, while finish must arrive only after more than 900 ms and by 1000 ms.
 */
package app.bootstrap;

import static app.engine.bridge.EngineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.data.extanalysis.MobAnalysisClient;
import com.jalrevio.runtime.LogModule;
import com.jalrevio.runtime.StartApp;
import com.tencent.mtt.hippy.HippyEngineContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.engine.bridge.EngineProxy;
import app.engine.bridge.EsSdkConfig;
import channel.ChannelIdProvider;
import dlna.DlnaManager;
import dradelor.sdk.core.EsData;
import dradelor.sdk.core.internal.EsCoreManager;
import dradelor.sdk.core.internal.EsViewController;
import dradelor.sdk.core.module.ESPluginModule;
import dradelor.sdk.core.pm.PageModule;
import dradelor.sdk.support.EsException;
import dradelor.sdk.support.ad.component.ADPlayerComponent;
import dradelor.sdk.support.common.pay.ESPayModule;
import dradelor.sdk.support.gif.ESGifViewComponent;
import dradelor.sdk.support.imageloader.GlideImageLoader;
import dradelor.sdk.support.module.log.ESLogModule;
import dradelor.sdk.support.runtime.device.DeviceIdManager;
import dradelor.sdk.support.websocket.WebSocketImpl;

/**
 * The manifest's Application booting, in its own sandbox (so the engine's once-only init is this
 * app's), with the stand-in servers up before it starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.ServerFirstApplication.class, instrumentedPackages = "app.bootstrap")
public class SdkApplicationTest {

    /**
     * Captured when the test instance is created and restored in tearDown, so a handler set during
     * the test does not outlive it.
     */
    private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    @Test
    public void bootRegistersWithTheEngineAndInitSuccessSetsIdsAndStartsDlnaStatsGifAndPayAndAnAppCloseReleases() {
        Application app = RuntimeEnvironment.getApplication();
        EsCoreManager core = EsCoreManager.getInstance();
        EsSdkConfig config = EsSdkConfig.getInstance();
        // Counts are read only after the test has polled until both the pay and log modules are
        // listed.
        waitFor(() -> core.getModules().contains(ESPayModule.class.getName())
                && core.getModules().contains(LogModule.class.getName()));

        List<String> modules = core.getModules();
        // Exact totals: adding or removing a registered module or component changes these numbers.
        assertEquals(19, modules.size());
        assertTrue(modules.containsAll(Arrays.asList(ESPluginModule.class.getName(), ESLogModule.class.getName(),
                WebSocketImpl.class.getName())));
        List<String> components = core.getComponents();
        assertEquals(20, components.size());
        assertTrue(components.containsAll(Arrays.asList(ADPlayerComponent.class.getName(),
                ESGifViewComponent.class.getName())));
        assertEquals(Arrays.asList(GlideImageLoader.class.getName()), core.getScripts());
        assertEquals(7, config.getApiProvider().getControllers().size());
        // An empty anonymous subclass only gives getNativeModules a context to work with.
        HippyEngineContext context = new HippyEngineContext() {
        };
        // The PageModule entry's get() must yield a PageModule instance.
        assertTrue(config.getApiProvider().getNativeModules(context).get(PageModule.class).get() instanceof PageModule);

        String deviceId = DeviceIdManager.getInstance().getDeviceId();
        assertNotNull(deviceId);
        assertEquals(deviceId, config.getDeviceId());
        // The unique id must equal what ChannelIdProvider derives from the app and the device id.
        assertEquals(ChannelIdProvider.getId(app, deviceId), config.getUniqueId());
        assertSame(app, MobAnalysisClient.getContext());
        // Advances the main looper's virtual clock five seconds, after which DLNA must be running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(DlnaManager.isRunning());

        List<String> appEvents = new ArrayList<>();
        // A one-element array lets the anonymous callback hand the controller back to the test.
        EsViewController[] controller = new EsViewController[1];
        EsData data = new EsData();
        data.setAppPackage("es.jalrevio.runtime");
        EngineProxy.getInstance().startWithCallback(app, data, new EsViewController.Callback() {
            @Override
            public void onEsViewCreated(View view) {
                appEvents.add("view");
            }

            @Override
            public void onControllerCreated(EsViewController esController) {
                controller[0] = esController;
            }

            @Override
            public void onFinish() {
                appEvents.add("finish");
            }

            @Override
            public void onError(EsException e) {
                appEvents.add("error");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs, only the view has been created: no finish and no error.
        assertEquals(Arrays.asList("view"), appEvents);

        controller[0].onDestroy();
        // Destroying the controller stops DLNA synchronously.
        assertFalse(DlnaManager.isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        // At 900 ms finish has not yet been delivered.
        assertEquals(Arrays.asList("view"), appEvents);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // By 1000 ms in total finish has arrived, after the view event.
        assertEquals(Arrays.asList("view", "finish"), appEvents);
    }
}
