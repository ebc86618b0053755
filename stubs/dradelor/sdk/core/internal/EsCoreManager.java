package dradelor.sdk.core.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import dradelor.sdk.core.EsData;
import dradelor.sdk.support.EsException;
import dradelor.sdk.support.args.EsMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for the JS engine's core (the engine is not served). It keeps the init state, records
 * the modules, components and scripts registered and the apps started, runs callbacks on the main
 * looper, and gives a started app a plain view naming it. An app given as "assets://<file>.rpk"
 * is read from the app's assets (a zip whose manifest.json names its package and title) and needs
 * no init; any other app started while the init runs opens when it ends, and fails if it failed.
 */
public final class EsCoreManager {

    public static final int STATE_INITIALIZING = 0x1;
    public static final int STATE_READY = 0x10;
    public static final int STATE_FAILED = 0x20;

    private static final String ASSETS = "assets://";
    private static final EsCoreManager INSTANCE = new EsCoreManager();

    /** Signs the init request: the sorted form with an MD5 sign over it and the SDK key, in Base64. */
    public interface Signer {
        String sign(Map<String, String> params);
    }

    /** Hears when an app opens in a host's screen and when that screen closes it. */
    public interface AppListener {
        void onAppOpen(String appPackage);

        void onAppClose(String appPackage);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> modules = new ArrayList<>();
    private final List<String> components = new ArrayList<>();
    private final List<String> scripts = new ArrayList<>();
    private final List<EsData> started = new ArrayList<>();
    private final List<EsViewController.Callback> running = new ArrayList<>();
    private final List<Runnable> waitingForInit = new ArrayList<>();
    private EsViewController lastController;
    private volatile int state;
    private Application app;
    private String appId;
    private String sdkKey;
    private String sdkId;
    private volatile AppListener appListener;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private EsCoreManager() {
    }

    public static EsCoreManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application app, String appId, String sdkKey) {
        this.app = app;
        this.appId = appId;
        this.sdkKey = sdkKey;
        state = STATE_INITIALIZING;
    }

    /** Init is done: the service gave this SDK id. */
    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
        endInit(STATE_READY);
    }

    public void setInitFailed() {
        endInit(STATE_FAILED);
    }

    /** Sets the init's outcome and opens the apps that waited for it. */
    private synchronized void endInit(int outcome) {
        state = outcome;
        for (Runnable open : waitingForInit) {
            main.post(open);
        }
        waitingForInit.clear();
    }

    public String getSdkId() {
        return sdkId;
    }

    public int getState() {
        return state;
    }

    public boolean isInitializing() {
        return state == STATE_INITIALIZING;
    }

    public boolean isReady() {
        return (state & STATE_READY) != 0;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public String getChannelCode() {
        return "0";
    }

    /** The common init form; a new map on each call. */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("pkg", app == null ? "" : app.getPackageName());
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    public Signer getSigner() {
        return params -> {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                query.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            query.append("sign=").append(md5(query + sdkKey));
            return Base64.encodeToString(query.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        };
    }

    /** What a DLNA receiver announces: this device under the app's package. */
    public EsMap getDlnaConfig() {
        EsMap config = new EsMap();
        config.pushString("name", app == null ? "" : app.getPackageName());
        config.pushString("sdkId", sdkId);
        return config;
    }

    public void setAppListener(AppListener appListener) {
        this.appListener = appListener;
    }

    void appClosed(String appPackage) {
        AppListener listener = appListener;
        if (listener != null) {
            listener.onAppClose(appPackage);
        }
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        main.postDelayed(runnable, delayMillis);
    }

    public synchronized void registerModule(String... classes) {
        for (String c : classes) {
            modules.add(c);
        }
    }

    public synchronized void registerComponent(String... classes) {
        for (String c : classes) {
            components.add(c);
        }
    }

    public synchronized void runScript(String script) {
        scripts.add(script);
    }

    public synchronized List<String> getModules() {
        return new ArrayList<>(modules);
    }

    public synchronized List<String> getComponents() {
        return new ArrayList<>(components);
    }

    public synchronized List<String> getScripts() {
        return new ArrayList<>(scripts);
    }

    public synchronized List<EsData> getStartedApps() {
        return new ArrayList<>(started);
    }

    /** Starts an app on its own (the engine's screen); recorded only. */
    public synchronized void start(EsData data) {
        started.add(data);
    }

    /** Starts an app into the host's screen: the callback gets the controller and the view, or the error. */
    public void start(Context context, EsData data, EsViewController.Callback callback) {
        boolean fromAssets = data.getAppDownloadUrl() != null && data.getAppDownloadUrl().startsWith(ASSETS);
        Runnable open = () -> open(context, data, callback, fromAssets);
        synchronized (this) {
            started.add(data);
            if (isInitializing() && !fromAssets) {
                waitingForInit.add(open);
                return;
            }
        }
        main.post(open);
    }

    private void open(Context context, EsData data, EsViewController.Callback callback, boolean fromAssets) {
        try {
            if (!fromAssets && !isReady()) {
                throw new EsException("engine not ready");
            }
            String title = load(context, data);
            if (context instanceof Activity) {
                currentActivity = new WeakReference<>((Activity) context);
            }
            TextView view = new TextView(context);
            view.setText(title.equals(data.getAppPackage()) ? title : title + "\n" + data.getAppPackage());
            view.setTextSize(32);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.rgb(20, 60, 110));
            view.setGravity(Gravity.CENTER);
            EsViewController controller = new EsViewController(this, data.getAppPackage());
            synchronized (this) {
                running.add(callback);
                lastController = controller;
            }
            callback.onControllerCreated(controller);
            callback.onEsViewCreated(view);
            AppListener listener = appListener;
            if (listener != null) {
                listener.onAppOpen(data.getAppPackage());
            }
        } catch (EsException e) {
            callback.onError(e);
        }
    }

    /** Ends the apps started into host screens. */
    public void release() {
        List<EsViewController.Callback> ending;
        synchronized (this) {
            ending = new ArrayList<>(running);
            running.clear();
        }
        main.post(() -> {
            for (EsViewController.Callback c : ending) {
                c.onFinish();
            }
        });
    }

    /** The controller of the app started last into a host's screen. */
    public synchronized EsViewController getLastController() {
        return lastController;
    }

    public String getCurrentAppPackage() {
        synchronized (this) {
            return started.isEmpty() ? null : started.get(started.size() - 1).getAppPackage();
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /** The app's title: from the rpk's manifest when it comes from the assets, else its package. */
    private static String load(Context context, EsData data) throws EsException {
        String url = data.getAppDownloadUrl();
        if (url == null || !url.startsWith(ASSETS)) {
            return data.getAppPackage();
        }
        try (InputStream in = context.getAssets().open(url.substring(ASSETS.length()));
             ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                if ("manifest.json".equals(e.getName())) {
                    JsonObject manifest = new Gson().fromJson(new InputStreamReader(zip, StandardCharsets.UTF_8), JsonObject.class);
                    if (!data.getAppPackage().equals(manifest.get("package").getAsString())) {
                        throw new EsException("rpk holds another app: " + manifest.get("package").getAsString());
                    }
                    return manifest.get("name").getAsString();
                }
            }
            throw new EsException("rpk has no manifest.json: " + url);
        } catch (IOException e) {
            throw new EsException("cannot read " + url + ": " + e.getMessage());
        }
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
