package tv.scene.extscreenad.network.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands request results to the main thread, so callbacks never run on OkHttp's threads.
 */
public class CallbackDispatcher {

    private static final CallbackDispatcher INSTANCE = new CallbackDispatcher();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static CallbackDispatcher getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        handler.post(task);
    }
}
