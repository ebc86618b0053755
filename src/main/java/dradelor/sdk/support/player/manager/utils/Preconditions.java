/*
 * Static argument checks that throw on failure: NullPointerException for null, and
 * IllegalArgumentException for a false expression or an empty string.
 */
package dradelor.sdk.support.player.manager.utils;

import android.text.TextUtils;

public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * TextUtils.isEmpty treats null and zero length alike, so both throw here; a string of only
     * spaces passes.
     */
    public static String checkNotEmptyString(String string) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException("string must not be empty");
        }
        return string;
    }
}
