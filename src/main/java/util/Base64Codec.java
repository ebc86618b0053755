/*
 * Null-passing front for Base64Coder: a null input returns null without reaching the coder, and
 * any other input is encoded or decoded by it.
 */
package util;

import tv.scene.extscreenad.opensdk.net.data.crypto.Base64Coder;

/**
 * Base64's wrapper class
 */
public class Base64Codec {

    public static String encode(byte[] input) {
        return input == null ? null : Base64Coder.encoder().encode(input);
    }

    public static byte[] decode(String input) {
        return input == null ? null : Base64Coder.decoder().decode(input);
    }

}
