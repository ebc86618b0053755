package channel;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The unique id the engine reports for this install: one id per app package and device, the same
 * on every start.
 */
public final class ChannelIdProvider {
    private ChannelIdProvider() {
    }

    public static String getId(Context context, String deviceId) {
        String key = context.getPackageName() + "/" + deviceId;
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
