package broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * Sends broadcasts that stay inside this app: each intent is limited to the app's own package.
 */
public final class LocalBroadcastHelper {

    private final Context context;

    private LocalBroadcastHelper(Context context) {
        this.context = context;
    }

    public static LocalBroadcastHelper getInstance(Context context) {
        return new LocalBroadcastHelper(context.getApplicationContext());
    }

    public void sendBroadcast(Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
