package app.engine.bridge;

public final class Listeners {
    /**
     * Once the engine starts, a callback that also listens for text becomes the engine's text
     * listener: it hears the apps the engine opens (onText) and closes (onError).
     */
    public static void attach(LifecycleCallback callback) {
        if (callback instanceof TextListener) {
            EsSdkConfig.getInstance().setTextListener((TextListener) callback);
        }
    }
}
