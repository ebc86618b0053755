package app.engine.bridge;

public final class Listeners {
    public static void attach(LifecycleCallback callback) {

    }
}
