package util;

import android.util.Base64;

/**
 * Base64's wrapper class
 */
public class Base64Codec {

    public static String encode(byte[] input) {
        return input == null ? null : Base64.encodeToString(input, Base64.NO_WRAP);
    }

    public static byte[] decode(String input) {
        return input == null ? null : Base64.decode(input, Base64.NO_WRAP);
    }

}
