package app.engine.bridge;

/**
 * Hooks of the engine's init: it started, it failed, it succeeded.
 */
public interface LifecycleCallback {
    void onInitStart();

    void onInitFailed();

    void onInitSuccess();
}
