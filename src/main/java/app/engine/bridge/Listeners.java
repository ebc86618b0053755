package app.engine.bridge;

import dradelor.sdk.core.internal.EsCoreManager;

public final class Listeners {
    /**
     * Once the engine starts, a callback that is also a TextListener hears the apps it opens
     * (onText) and closes (onError), by package name.
     */
    public static void attach(LifecycleCallback callback) {
        if (!(callback instanceof TextListener)) {
            return;
        }
        TextListener listener = (TextListener) callback;
        EsCoreManager.getInstance().setAppListener(new EsCoreManager.AppListener() {
            @Override
            public void onAppOpen(String appPackage) {
                listener.onText(appPackage);
            }

            @Override
            public void onAppClose(String appPackage) {
                listener.onError(appPackage);
            }
        });
    }
}
