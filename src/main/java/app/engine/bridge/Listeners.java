package app.engine.bridge;

public final class Listeners {
    /**
     * Once the engine starts, a callback that is also a text listener becomes the engine's text
     * listener: it hears the apps the engine opens (onEsAppOpen) and closes (onEsAppClose).
     */
    public static void attach(LifecycleCallback callback) {
        if (callback instanceof TextListener) {
            EsSdkConfig.getInstance().setTextListener((TextListener) callback);
        }
    }
}
