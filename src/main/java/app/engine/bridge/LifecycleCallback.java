package app.engine.bridge;

/**
 * Lifecycle hooks.
 */
public interface LifecycleCallback {
    void onStart();

    void onPause();

    void onStop();
}
