package listener;

import android.os.Handler;

/**
 * Pay and account events of the SDK. Calls are posted to getCallbackHandler() when it is not null.
 */
public interface PayListener {
    Handler getCallbackHandler();

    void onPayResult(int payResult);

    void onTokenInfoReady(boolean loggedIn);

    void onDetailInfoReady();
}
