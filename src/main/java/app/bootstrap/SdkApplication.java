/*
 * Starts the SDK in every process except the BoostMultiDex optimize process, and serves as the
 * lifecycle callback and text listener placed in the config. attachBaseContext installs multidex
 * first. onCreate then builds the config, hands it to SdkBootstrap, calls the subclass hook
 * configureSdk and runs ModuleInitializer. On init success it stores the device and unique ids,
 * schedules DLNA, starts stats and registers two more engine classes. When an app closes, the
 * engine and DLNA are released.
 */
package app.bootstrap;

import android.app.Application;
import android.content.Context;

import com.bytedance.boost_multidex.BoostMultiDex;
import com.bytedance.boost_multidex.Result;
import com.sunrain.toolkit.utils.ProcessUtils;
import com.sunrain.toolkit.utils.ThreadUtils;
import com.sunrain.toolkit.utils.Utils;
import com.sunrain.toolkit.utils.log.L;

import dradelor.sdk.core.internal.EsCoreManager;
import dradelor.sdk.support.common.pay.ESPayModule;
import dradelor.sdk.support.gif.ESGifViewComponent;
import dradelor.sdk.support.runtime.device.DeviceIdManager;

import app.engine.bridge.EngineProxy;
import app.engine.bridge.EsSdkConfig;
import app.engine.bridge.Listeners;
import app.engine.bridge.LifecycleCallback;
import app.engine.bridge.TextListener;

import modules.ModuleInitializer;
import dlna.DlnaManager;
import stats.StatsInitializer;
import channel.ChannelIdProvider;

/**
 * Boots the ES SDK in every process except the BoostMultiDex optimize process, and acts as the
 * engine's init callback and app listener.
 */
public abstract class SdkApplication extends Application implements LifecycleCallback, TextListener {

    // 引擎就绪后初始化DLNA，未就绪时5秒后重试
    private static final Runnable dlnaInitTask = new Runnable() {
        @Override
        public void run() {
            // Here "this" is the anonymous Runnable, so while the engine is not ready the same
            // task reposts itself every 5 s. DLNA is initialised at most once per scheduling, on
            // the first run that finds the engine ready.
            if (!EsCoreManager.getInstance().isReady()) {
                ThreadUtils.runOnUiThreadDelayed(this, 5 * 1000L);
            } else {
                DlnaManager.init(Utils.getApp(), EsCoreManager.getInstance().getDlnaConfig());

                if (L.DEBUG) {
                    L.logI("init dlna");
                }
            }
        }
    };

    /**
     * Posted with a 1000 ms delay from onEsAppClose.
     */
    private void releaseEngine() {
        EngineProxy.getInstance().release();
    }

    private void initEsSdk() {
        String appId = "YOUR_APP_ID";
        String sdkKey = "YOUR_SDK_KEY";
        // SdkBootstrap.init hands setup to an executor, so configureSdk below must not assume the
        // engine is already initialised.
        SdkBootstrap.init(this,
                EsSdkConfig.getInstance()
                        .setAppId(appId)
                        .setSdkKey(sdkKey)
                        .setDebug(false)
                        .addFlag(19)
                        .addFlag(4)
                        .setLifecycleCallback(this)
                        .setTextListener(this)
        );

        configureSdk();
    }

    /**
     * Subclass hook, called on the main thread from onCreate right after bootstrapping is
     * requested.
     */
    protected abstract void configureSdk();

    @Override
    public void onEsAppOpen(String appPackage) {
        if (L.DEBUG) {
            L.logD("onEsAppOpen: " + appPackage);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Must run before super.attachBaseContext so classes from secondary dex files can be
        // loaded. A fatal throwable is only printed, and startup continues.
        Result result = BoostMultiDex.install(base);
        if (null != result && null != result.fatalThrowable) {
            result.fatalThrowable.printStackTrace();
        }
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The optimize process gets no SDK, stats or module initialisation at all.
        if (BoostMultiDex.isOptimizeProcess(ProcessUtils.getCurrentProcessName())) {
            return;
        }

        L.logIF("RELEASE_TIME: 20230509202043");

        initEsSdk();

        if (L.DEBUG) {
            L.logI("init es sdk");
        }

        ModuleInitializer.init(this);
    }

    @Override
    public void onInitStart() {
        // Listeners are attached when init starts, before success or failure is known.
        Listeners.attach(this);
    }

    @Override
    public void onInitFailed() {
        L.logEF("SDK初始化失败 ！！！！");
    }

    @Override
    public void onEsAppClose(String appPackage) {
        if (L.DEBUG) {
            L.logD("onEsAppClose: " + appPackage);
        }
        // Engine release waits 1000 ms on the UI thread, while DLNA is released at once.
        ThreadUtils.runOnUiThreadDelayed(this::releaseEngine, 1000L);
        DlnaManager.release();
    }

    @Override
    public void onInitSuccess() {
        // The id is readable here because DelegatingInitCallback initialises DeviceIdManager
        // before forwarding onInitSuccess.
        String deviceId = DeviceIdManager.getInstance().getDeviceId();
        String uniqueId = ChannelIdProvider.getId(this, deviceId);
        EsSdkConfig.getInstance().setDeviceId(deviceId).setUniqueId(uniqueId);

        // The first DLNA attempt is 5 s after init success, and retries follow every 5 s until the
        // engine is ready.
        ThreadUtils.runOnUiThreadDelayed(dlnaInitTask, 5 * 1000L);

        StatsInitializer.init(this);

        // These two are registered only after init succeeds, apart from the batch in
        // SdkBootstrap.registerAllModules.
        EngineProxy.getInstance().registerComponent(ESGifViewComponent.class.getName());
        EngineProxy.getInstance().registerModule(ESPayModule.class.getName());
    }
}
