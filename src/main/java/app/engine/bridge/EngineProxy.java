/*
 * Gives the app one shared engine and holds back any call made before init has finished. init
 * creates the host delegate, initializes it, registers the plugin module and only then sets the
 * initialized flag. Until that flag is set, start, runScript, startWithCallback and the two
 * register methods repost themselves through EsCoreManager after 30 ms. Each repost re-enters the
 * public method, so an early call retries every 30 ms until init completes.
 */
package app.engine.bridge;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.sunrain.toolkit.utils.log.L;

import app.stats.StartTime;
import dradelor.sdk.core.EsData;
import dradelor.sdk.core.internal.EsCoreManager;
import dradelor.sdk.core.internal.EsViewController;
import dradelor.sdk.core.module.ESPluginModule;

/**
 * 引擎代理：初始化完成前的调用会延迟30ms后重试。
 * <p>
 * 对象单例化。
 */
public class EngineProxy implements Engine {
    static {
        // Runs when the class is initialized, so the recorded uptime marks the first use of the
        // proxy, not the later call to init.
        StartTime.startUptime = SystemClock.uptimeMillis();
    }

    /**
     * Set last in init and tested by every deferring method; it is volatile so the unsynchronized
     * read in startWithCallback sees the write.
     */
    private volatile boolean initialized;
    private volatile Engine engine;

    private EngineProxy() {
        //禁止构造：
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes sure only one is built.
     */
    private static final class SingletonHolder {
        private static final EngineProxy INSTANCE = new EngineProxy();
    }

    public static Engine getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public synchronized void init(Application app, EsSdkConfig config) {
        // A second init call is ignored, so the first config passed is the one used.
        if (!initialized) {
            engine = DradeLorHost.getInstance();
            engine.init(app, config);

            //注册插件模块
            engine.registerModule(ESPluginModule.class.getName());

            // Set only after the plugin module is registered, so calls waiting on this flag reach
            // a delegate that already has it.
            initialized = true;
        }
    }

    @Override
    public synchronized void start(EsData params) {
        if (L.DEBUG)
            L.logD("start " + initialized);
        if (!initialized) {
            // The lambda keeps params until it calls start again, which reposts if init is still
            // pending.
            EsCoreManager.getInstance().postDelayed(() -> deferStart(params), 30L);
            return;
        }
        engine.start(params);
    }

    @Override
    public EngineStatus getStatus() {
        // Falls back to STATUS_UNINIT only while no delegate is assigned; engine is assigned
        // before its init runs, so during init the delegate's own status is reported.
        return engine != null ? engine.getStatus() : EngineStatus.STATUS_UNINIT;
    }

    @Override
    public synchronized void runScript(String script) {
        if (!initialized) {
            EsCoreManager.getInstance().postDelayed(() -> deferRunScript(script), 30L);
            return;
        }
        engine.runScript(script);
    }

    @Override
    public void startWithCallback(Context context, EsData params, EsViewController.Callback startCallback) {
        if (L.DEBUG)
            L.logD("start with callback " + initialized);
        if (!initialized) {
            EsCoreManager.getInstance().postDelayed(() -> deferStartWithCallback(context, params, startCallback), 30L);
            return;
        }
        engine.startWithCallback(context, params, startCallback);
    }

    @Override
    public synchronized boolean isReady() {
        // Returns false at once instead of deferring, since a result is needed now.
        if (initialized)
            return engine.isReady();
        return false;
    }

    @Override
    public synchronized void registerComponent(String... classes) {
        if (!initialized) {
            EsCoreManager.getInstance().postDelayed(() -> deferRegisterComponent(classes), 30L);
            return;
        }
        engine.registerComponent(classes);
    }

    @Override
    public synchronized void registerModule(String... classes) {
        if (!initialized) {
            EsCoreManager.getInstance().postDelayed(() -> deferRegisterModule(classes), 30L);
            return;
        }
        engine.registerModule(classes);
    }

    @Override
    public synchronized void release() {
        // Not deferred: a release before init does nothing.
        if (initialized)
            engine.release();
    }

    private void deferStartWithCallback(Context context, EsData params, EsViewController.Callback startCallback) {
        startWithCallback(context, params, startCallback);
    }

    private void deferStart(EsData params) {
        start(params);
    }

    private void deferRunScript(String script) {
        runScript(script);
    }

    private void deferRegisterComponent(String[] classes) {
        registerComponent(classes);
    }

    private void deferRegisterModule(String[] classes) {
        registerModule(classes);
    }
}
