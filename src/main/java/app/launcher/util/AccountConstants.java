package app.launcher.util;

import android.net.Uri;

/**
 * The account app's sign-on provider and the app credentials its queries send.
 */
public class AccountConstants {
    /** AppKey and AppSecret sent to the sign-on provider. */
    public static String appKey;
    public static String appSecret;

    public static class AccountUris {
        public static final Uri signonUri = Uri.parse("content://com.hisense.hitv.hicloud.account/signon");
    }
}
