/*
 * Sets up the engine off the calling thread. init checks its arguments and queues setupSdk on an
 * executor. setupSdk installs a Hippy API provider, which supplies view controllers and a
 * PageModule native module, and wraps the caller's lifecycle callback in DelegatingInitCallback so
 * the device managers are initialised before the app's onInitSuccess. It then passes the config to
 * EngineProxy.init, runs the Glide image loader script and registers the remaining modules and
 * components by class name. The provider and the wrapped callback are both set on the config
 * before EngineProxy.init receives it.
 */
package app.bootstrap;

import android.app.Application;

import com.sunrain.toolkit.utils.thread.Executors;
import com.tencent.mtt.hippy.HippyAPIProvider;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.common.Provider;
import com.tencent.mtt.hippy.modules.javascriptmodules.HippyJavaScriptModule;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;
import com.tencent.mtt.hippy.uimanager.HippyViewController;

import dradelor.sdk.core.pm.PageModule;
import dradelor.sdk.support.ad.component.ADPlayerComponent;
import dradelor.sdk.support.asyncplayer.ESAsyncPlayerModule;
import dradelor.sdk.support.canvas.ESCanvasController;
import dradelor.sdk.support.chart.ESBarChartViewComponent;
import dradelor.sdk.support.chart.ESLineChartViewComponent;
import dradelor.sdk.support.data.group.ESGroupDataModule;
import dradelor.sdk.support.data.shared.ESSharedDataModule;
import dradelor.sdk.support.download.ESDownloadModule;
import dradelor.sdk.support.icon.ESAppIconViewComponent;
import dradelor.sdk.support.image.crop.ESCroppedImageViewComponent;
import dradelor.sdk.support.imageloader.GlideImageLoader;
import dradelor.sdk.support.log.module.ESLoggerModule;
import dradelor.sdk.support.module.log.ESLogModule;
import dradelor.sdk.support.player.audio.android.ESAndroidAudioPlayerModule;
import dradelor.sdk.support.player.audio.android.ESAndroidAudioPlayerServiceModule;
import dradelor.sdk.support.player.audio.ijk.ESIJKAudioPlayerModule;
import dradelor.sdk.support.player.audio.ijk.ESIJKAudioPlayerServiceModule;
import dradelor.sdk.support.player.audio.soundpool.ESSoundPoolAudioPlayerModule;
import dradelor.sdk.support.player.ijk.component.IJKPlayerComponent;
import dradelor.sdk.support.player.ijk.module.ESPlayerIJKModule;
import dradelor.sdk.support.playmarkview.ESPlayMarkViewComponent;
import dradelor.sdk.support.record.ESAudioRecordModule;
import dradelor.sdk.support.rippleview.ESRippleViewComponent;
import dradelor.sdk.support.runtime.device.RuntimeDeviceModule;
import dradelor.sdk.support.rvsliding.slidingview.ESRvSlidingController;
import dradelor.sdk.support.rvsliding.slidingview.ESSlidingTopViewController;
import dradelor.sdk.support.small.player.view.GlobalPlayerController;
import dradelor.sdk.support.swiper.ESSwiperSlideViewComponent;
import dradelor.sdk.support.ui.item.ItemFrameComponent;
import dradelor.sdk.support.ui.item.ItemViewComponent;
import dradelor.sdk.support.ui.item.RippleViewComponent;
import dradelor.sdk.support.ui.item.TitleFocusComponent;
import dradelor.sdk.support.ui.item.TitleNormalComponent;
import dradelor.sdk.support.ui.largelist.LargeListComponent;
import dradelor.sdk.support.ui.selectseries.ESSelectSeriesController;
import dradelor.sdk.support.ui.swiftlist.SwiftListComponent;
import dradelor.sdk.support.upload.ESUploadModule;
import dradelor.sdk.support.viewpager.tabs.ESRecyclerViewPagerController;
import dradelor.sdk.support.viewpager.tabs.ESTabsController;
import dradelor.sdk.support.voice.wave.ESVoiceWaveViewComponent;
import dradelor.sdk.support.webview.ESWebViewComponent;
import dradelor.sdk.support.x5webview.ESX5WebViewComponent;

import app.engine.bridge.EngineProxy;
import app.engine.bridge.EsSdkConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has only static members and keeps no state; each call to init starts a separate setup.
 */
public class SdkBootstrap {

    /**
     * If app or config is null, init returns silently: nothing is queued and no lifecycle callback
     * fires.
     */
    public static void init(final Application app, final EsSdkConfig config) {
        if (null == app || null == config) {
            return;
        }

        // The caller returns immediately, and all of setupSdk runs on the executor's thread.
        Executors.get().execute(() -> initSdkAsync(app, config));
    }

    /**
     * The steps run in a fixed order: provider, callback wrapper, engine init, image loader
     * script, then registrations. Because the wrapper takes whatever callback the config already
     * holds, calling setupSdk twice on one config would wrap the wrapper. A null existing callback
     * is accepted and leaves only the device-manager setup.
     */
    private static void setupSdk(Application app, EsSdkConfig config) {
        /*
         * 设置api提供者
         */
        config.setApiProvider(new HippyApiProvider());

        /*
         * 设置引擎生命周期回调，包装原有回调
         */
        config.setLifecycleCallback(new DelegatingInitCallback(config.getLifecycleCallback()));

        /*
         * SDK初始化
         */
        EngineProxy.getInstance().init(app, config);

        /*
         * Glide图片加载器
         */
        EngineProxy.getInstance().runScript(GlideImageLoader.class.getName());

        // Registration runs only after EngineProxy.init and the image loader script have been
        // issued.
        registerAllModules();
    }

    /**
     * Entry point on the executor thread; it only delegates to setupSdk.
     */
    private static void initSdkAsync(Application app, EsSdkConfig config) {
        setupSdk(app, config);
    }

    /**
     * Modules and components are registered by class name, and registerModule takes several names
     * in one call. ESGifViewComponent and ESPayModule are registered later from
     * SdkApplication.onInitSuccess, not here.
     */
    private static void registerAllModules() {
        // 设备信息、录音、下载和上传
        EngineProxy.getInstance().registerModule(
                RuntimeDeviceModule.class.getName(),
                ESAudioRecordModule.class.getName(),

                ESDownloadModule.class.getName(),
                ESUploadModule.class.getName()
        );

        // The shared-data and group-data modules are registered one per call instead of in the
        // batched call above.
        EngineProxy.getInstance().registerModule(ESSharedDataModule.class.getName());
        EngineProxy.getInstance().registerModule(ESGroupDataModule.class.getName());

        // 日志相关
        EngineProxy.getInstance().registerModule(ESLogModule.class.getName());
        // Both logging modules are registered; they come from different packages of the SDK.
        EngineProxy.getInstance().registerModule(ESLoggerModule.class.getName());

        // 播放器相关组件
        EngineProxy.getInstance().registerComponent(IJKPlayerComponent.class.getName());
        // 播放控制模块
        EngineProxy.getInstance().registerModule(ESPlayerIJKModule.class.getName());
        // 广告播放器组件
        EngineProxy.getInstance().registerComponent(ADPlayerComponent.class.getName());

        // 音频播放器IJK播放相关模块
        EngineProxy.getInstance().registerModule(ESIJKAudioPlayerModule.class.getName());
        // Each audio backend registers a player module paired with a service module; the SoundPool
        // backend below has no service module.
        EngineProxy.getInstance().registerModule(ESIJKAudioPlayerServiceModule.class.getName());
        // 音频播放器Android自带播放相关模块
        EngineProxy.getInstance().registerModule(ESAndroidAudioPlayerModule.class.getName());
        EngineProxy.getInstance().registerModule(ESAndroidAudioPlayerServiceModule.class.getName());
        // 音频播放器SoundPool播放相关模块
        EngineProxy.getInstance().registerModule(ESSoundPoolAudioPlayerModule.class.getName());
        // The async player module is registered together with the audio modules, although it sits
        // in its own package.
        EngineProxy.getInstance().registerModule(ESAsyncPlayerModule.class.getName());

        // 声波view组件
        EngineProxy.getInstance().registerComponent(ESVoiceWaveViewComponent.class.getName());
        // 波纹view组件
        EngineProxy.getInstance().registerComponent(ESRippleViewComponent.class.getName());
        // 播放状态view组件
        EngineProxy.getInstance().registerComponent(ESPlayMarkViewComponent.class.getName());

        // Item, title and ripple components used to build list items.
        EngineProxy.getInstance().registerComponent(ItemViewComponent.class.getName());
        EngineProxy.getInstance().registerComponent(TitleNormalComponent.class.getName());
        EngineProxy.getInstance().registerComponent(TitleFocusComponent.class.getName());
        EngineProxy.getInstance().registerComponent(RippleViewComponent.class.getName());

        // Container and list components: item frame, large list and swift list.
        EngineProxy.getInstance().registerComponent(ItemFrameComponent.class.getName());
        EngineProxy.getInstance().registerComponent(LargeListComponent.class.getName());
        EngineProxy.getInstance().registerComponent(SwiftListComponent.class.getName());

        EngineProxy.getInstance().registerComponent(ESSwiperSlideViewComponent.class.getName());

        // Both WebView and X5 WebView components are registered, so either one can be used by
        // name.
        EngineProxy.getInstance().registerComponent(ESWebViewComponent.class.getName());
        EngineProxy.getInstance().registerComponent(ESX5WebViewComponent.class.getName());

        // Bar and line chart components.
        EngineProxy.getInstance().registerComponent(ESBarChartViewComponent.class.getName());
        EngineProxy.getInstance().registerComponent(ESLineChartViewComponent.class.getName());

        EngineProxy.getInstance().registerComponent(ESAppIconViewComponent.class.getName());

        // This is the last registration; the GIF view component and pay module are added later
        // from SdkApplication.onInitSuccess.
        EngineProxy.getInstance().registerComponent(ESCroppedImageViewComponent.class.getName());
    }

    /**
     * Handed to the engine through config.setApiProvider. It supplies view controllers as classes
     * and native modules as providers.
     */
    private static class HippyApiProvider implements HippyAPIProvider {

        /**
         * Called from the provider lambda, so each Provider.get creates a new PageModule bound to
         * the engine context given to getNativeModules.
         */
        private static PageModule createPageModule(HippyEngineContext context) {
            return new PageModule(context);
        }

        @Override
        public List<Class<? extends HippyViewController>> getControllers() {
            // A new list is built on every call, holding seven controller classes.
            List<Class<? extends HippyViewController>> controllers = new ArrayList<>();
            controllers.add(ESRecyclerViewPagerController.class);
            controllers.add(ESTabsController.class);
            controllers.add(ESCanvasController.class);
            controllers.add(ESSlidingTopViewController.class);
            controllers.add(ESRvSlidingController.class);
            controllers.add(ESSelectSeriesController.class);
            controllers.add(GlobalPlayerController.class);
            return controllers;
        }

        @Override
        public List<Class<? extends HippyJavaScriptModule>> getJavaScriptModules() {
            return null;
        }

        @Override
        public Map<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>> getNativeModules(HippyEngineContext context) {
            Map<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>> modules = new HashMap<>();
            // The cast lets the lambda target Provider<PageModule>. The lambda captures context,
            // so the module is created for the engine that requested it.
            modules.put(PageModule.class, (Provider<PageModule>) () -> createPageModule(context));
            return modules;
        }
    }
}
