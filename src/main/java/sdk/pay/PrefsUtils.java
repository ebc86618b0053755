/*
 * Reads ints from the private "SdkPay" preferences, opening them from PayUtils.context on first
 * read, so that context must already be set.
 */
package sdk.pay;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {


    private static SharedPreferences prefs;

    public static int getPrefInt(String key, int defaultValue) {
        if (null == prefs) {
            prefs = PayUtils.context.getSharedPreferences("SdkPay", Context.MODE_PRIVATE);
        }
        return prefs.getInt(key, defaultValue);
    }
}
