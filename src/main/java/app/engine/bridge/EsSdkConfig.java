/*
 * Holds the engine settings as a process-wide singleton whose setters return the same instance.
 * Calls therefore chain, and every caller of getInstance sees the same values. No value is checked
 * or copied; each is read as it stands when the engine asks for it, so it must be in place before
 * that read.
 */
package app.engine.bridge;

import com.tencent.mtt.hippy.HippyAPIProvider;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The engine's settings, one instance for the process, set fluently.
 */
public final class EsSdkConfig {
    private static final EsSdkConfig INSTANCE = new EsSdkConfig();

    private String appId;
    private String sdkKey;
    private boolean debug;
    /**
     * Keeps flags in the order they were first added; adding a flag twice keeps one entry.
     */
    private final Set<Integer> flags = new LinkedHashSet<>();
    /**
     * The engine's init reads this once and posts to it without a null check, so set it before
     * init.
     */
    private LifecycleCallback lifecycleCallback;
    /**
     * May stay null; the engine asks for it at each app open and close.
     */
    private TextListener textListener;
    private String deviceId;
    private String uniqueId;
    private HippyAPIProvider apiProvider;

    private EsSdkConfig() {
    }

    public static EsSdkConfig getInstance() {
        return INSTANCE;
    }

    public EsSdkConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public EsSdkConfig setSdkKey(String sdkKey) {
        this.sdkKey = sdkKey;
        return this;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public EsSdkConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public EsSdkConfig addFlag(int flag) {
        flags.add(flag);
        return this;
    }

    public EsSdkConfig setLifecycleCallback(LifecycleCallback lifecycleCallback) {
        this.lifecycleCallback = lifecycleCallback;
        return this;
    }

    public LifecycleCallback getLifecycleCallback() {
        return lifecycleCallback;
    }

    public EsSdkConfig setTextListener(TextListener textListener) {
        this.textListener = textListener;
        return this;
    }

    public TextListener getTextListener() {
        return textListener;
    }

    public EsSdkConfig setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public EsSdkConfig setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
        return this;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public EsSdkConfig setApiProvider(HippyAPIProvider apiProvider) {
        this.apiProvider = apiProvider;
        return this;
    }

    public HippyAPIProvider getApiProvider() {
        return apiProvider;
    }
}
