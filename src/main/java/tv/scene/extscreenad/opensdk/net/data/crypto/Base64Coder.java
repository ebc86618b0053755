/*
 * Wraps Android's Base64 with the NO_WRAP flag, so encoded text carries no line breaks; callers
 * take the shared encoder or decoder from the static accessors and call encode or decode on it.
 */
package tv.scene.extscreenad.opensdk.net.data.crypto;

import android.util.Base64;

/**
 * Standard Base64 without line breaks.
 */
public class Base64Coder {

    /**
     * Neither coder has fields, so one instance of each serves every caller.
     */
    private static final Encoder ENCODER = new Encoder();
    private static final Decoder DECODER = new Decoder();

    public static Encoder encoder() {
        return ENCODER;
    }

    public static Decoder decoder() {
        return DECODER;
    }

    public static class Encoder {
        public String encode(byte[] input) {
            return Base64.encodeToString(input, Base64.NO_WRAP);
        }
    }

    public static class Decoder {
        public byte[] decode(String input) {
            return Base64.decode(input, Base64.NO_WRAP);
        }
    }
}
