package dradelor.sdk.support.core;

import android.app.Activity;
import android.content.Context;

import com.sunrain.toolkit.utils.Utils;

import dradelor.sdk.core.internal.EsCoreManager;
import dradelor.sdk.support.model.ThirdEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the JS engine's proxy to the running apps (the engine is not served). It records
 * the events from other apps and the events native modules send to JS.
 */
public final class EsProxy {
    private static final EsProxy INSTANCE = new EsProxy();

    /** One event a native module sent to JS. */
    public static final class NativeEvent {
        public final Object module;
        public final String name;
        public final Object data;

        NativeEvent(Object module, String name, Object data) {
            this.module = module;
            this.name = name;
            this.data = data;
        }
    }

    private final List<ThirdEvent> thirdEvents = new ArrayList<>();
    private final List<NativeEvent> nativeEvents = new ArrayList<>();

    private EsProxy() {
    }

    public static EsProxy get() {
        return INSTANCE;
    }

    public Context getContext() {
        return Utils.getApp();
    }

    /** Plugins run inside this app here, so every plugin package has the app's context. */
    public Context getContext(String pluginPackage) {
        return Utils.getApp();
    }

    public String getEsPackageName(Object component) {
        return EsCoreManager.getInstance().getCurrentAppPackage();
    }

    public Activity getCurrentActivity(Object module) {
        return EsCoreManager.getInstance().getCurrentActivity();
    }

    public synchronized void receiveThirdEvent(ThirdEvent event) {
        thirdEvents.add(event);
    }

    public synchronized List<ThirdEvent> getThirdEvents() {
        return new ArrayList<>(thirdEvents);
    }

    public synchronized void sendNativeEventTraceable(Object module, String event, Object data) {
        nativeEvents.add(new NativeEvent(module, event, data));
    }

    public synchronized List<NativeEvent> getNativeEvents() {
        return new ArrayList<>(nativeEvents);
    }
}
