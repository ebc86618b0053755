/*
 * Maps the Engine calls onto the engine core singleton, and most methods only delegate. init wires
 * the core with the config's ids and installs an app listener. It then asks for an SDK id on a
 * background executor. Every lifecycle callback is posted through one main-looper handler, so
 * onInitStart runs before onInitSuccess or onInitFailed. getStatus turns the core's state codes
 * into EngineStatus values.
 */
package app.engine.bridge;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sunrain.toolkit.utils.log.L;
import com.sunrain.toolkit.utils.thread.Executors;

import app.net.HttpException;
import app.net.InitTask;
import app.net.ResponseCallback;
import dradelor.sdk.core.EsData;
import dradelor.sdk.core.internal.EsCoreManager;
import dradelor.sdk.core.internal.EsViewController;

/**
 * The engine adapter: hands the app's calls to the engine core. Its init asks the engine's init
 * service for the SDK id and reports on the config's init callback, on the main thread:
 * onInitStart when it begins, onInitSuccess when it succeeded, onInitFailed when it failed. The
 * config's app listener hears an app open (onEsAppOpen) and close (onEsAppClose), with the app's
 * package.
 */
public final class DradeLorHost implements Engine {
    private static final DradeLorHost INSTANCE = new DradeLorHost();

    /**
     * Bound to the main looper, so posts from any thread run on the main thread in the order they
     * were posted.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    private DradeLorHost() {
    }

    public static Engine getInstance() {
        return INSTANCE;
    }

    private static EsCoreManager core() {
        return EsCoreManager.getInstance();
    }

    @Override
    public void init(Application app, EsSdkConfig config) {
        // The debug switch is a static flag of the logging helper, so it holds process-wide.
        L.DEBUG = config.isDebug();
        core().init(app, config.getAppId(), config.getSdkKey());
        core().setAppListener(new EsCoreManager.AppListener() {
            @Override
            public void onAppOpen(String appPackage) {
                // The listener is read from the config at each event, so one set after init is
                // still heard; with none set, the event is dropped.
                TextListener listener = config.getTextListener();
                if (listener != null) {
                    listener.onEsAppOpen(appPackage);
                }
            }

            @Override
            public void onAppClose(String appPackage) {
                TextListener listener = config.getTextListener();
                if (listener != null) {
                    listener.onEsAppClose(appPackage);
                }
            }
        });
        // Read only once, so the lifecycle callback must be set before init; forming a method
        // reference on null throws NullPointerException here.
        LifecycleCallback callback = config.getLifecycleCallback();
        main.post(callback::onInitStart);
        Executors.get().execute(new InitTask(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String sdkId) {
                // The core gets the id before onInitSuccess is posted, so the callback runs after
                // the id is already in place.
                core().setSdkId(sdkId);
                main.post(callback::onInitSuccess);
            }

            @Override
            public void onFailure(HttpException err) {
                core().setInitFailed();
                main.post(callback::onInitFailed);
            }
        }));
    }

    @Override
    public void start(EsData params) {
        core().start(params);
    }

    @Override
    public EngineStatus getStatus() {
        switch (core().getState()) {
            case EsCoreManager.STATE_INITIALIZING:
                return EngineStatus.STATUS_INITIALIZING;
            case EsCoreManager.STATE_READY:
                return EngineStatus.STATUS_READY;
            case EsCoreManager.STATE_FAILED:
                return EngineStatus.STATUS_ERROR;
            // Any other state code counts as STATUS_UNINIT.
            default:
                return EngineStatus.STATUS_UNINIT;
        }
    }

    @Override
    public void runScript(String script) {
        core().runScript(script);
    }

    @Override
    public void startWithCallback(Context context, EsData params, EsViewController.Callback startCallback) {
        core().start(context, params, startCallback);
    }

    @Override
    public boolean isReady() {
        return core().isReady();
    }

    @Override
    public void registerComponent(String... classes) {
        core().registerComponent(classes);
    }

    @Override
    public void registerModule(String... classes) {
        core().registerModule(classes);
    }

    @Override
    public void release() {
        core().release();
    }
}
