package dradelor.sdk.core.internal;

import android.view.KeyEvent;
import android.view.View;

import dradelor.sdk.support.EsException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the JS engine's controller of one running app's view (the engine is not served).
 * The plain app it stands for handles no key and no back itself; the controller records what
 * reaches it.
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

    private final String appPackage;
    private final List<String> events = new ArrayList<>();

    public EsViewController(String appPackage) {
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

    public void onDestroy() {
        events.add("destroy");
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
