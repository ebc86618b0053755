package app.engine.bridge;

public final class Listeners {
    /**
     * Once the engine starts, a callback that also listens for JS apps becomes the engine's app
     * listener: it hears the apps the engine opens (onEsAppOpen) and closes (onEsAppClose).
     */
    public static void attach(InitCallback callback) {
        if (callback instanceof EsAppListener) {
            EsSdkConfig.getInstance().setEsAppListener((EsAppListener) callback);
        }
    }
}
