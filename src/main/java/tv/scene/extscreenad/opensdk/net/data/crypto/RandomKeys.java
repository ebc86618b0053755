/*
 * Builds random keys of the asked length, drawing each character independently from the 62 letters
 * and digits in CHARS with one shared SecureRandom; a length of zero gives an empty string.
 */
package tv.scene.extscreenad.opensdk.net.data.crypto;

import java.security.SecureRandom;

/**
 * Random ASCII keys for the request envelope.
 */
public class RandomKeys {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generate(int length) {
        StringBuilder key = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(62) yields 0 to 61, so every index falls inside CHARS.
            key.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return key.toString();
    }
}
