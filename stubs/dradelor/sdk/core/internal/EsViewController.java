package dradelor.sdk.core.internal;

import android.view.KeyEvent;
import android.view.View;

import dradelor.sdk.support.EsException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the JS engine's controller of one running app's view (the engine is not served).
 * The plain app it stands for handles no key and no back itself; the controller records what
 * reaches it, and tells the core when the host's screen closes the app.
 */
public class EsViewController {

    /** What the engine reports while it starts an app into a host's screen. */
    public interface Callback {
        void onEsViewCreated(View view);

        void onControllerCreated(EsViewController controller);

        void onFinish();

        void onError(EsException e);
    }

    /** The host's own back handling, for the app to fall back on. */
    public interface BackPressHandler {
        void onBackPressed();
    }

    private final EsCoreManager core;
    private final String appPackage;
    private final List<String> events = new ArrayList<>();

    EsViewController(EsCoreManager core, String appPackage) {
        this.core = core;
        this.appPackage = appPackage;
    }

    public String getAppPackage() {
        return appPackage;
    }

    /** What reached the app, in order: lifecycle names, "key:<code>", "back". */
    public List<String> getEvents() {
        return events;
    }

    public void onStart() {
        events.add("start");
    }

    public void onStop() {
        events.add("stop");
    }

    public void onResume() {
        events.add("resume");
    }

    public void onPause() {
        events.add("pause");
    }

    /** The host's screen is gone, and the app with it. */
    public void onDestroy() {
        events.add("destroy");
        core.appClosed(appPackage);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        events.add("key:" + event.getKeyCode());
        return false;
    }

    public boolean onBackPressed(BackPressHandler handler) {
        events.add("back");
        return false;
    }
}
