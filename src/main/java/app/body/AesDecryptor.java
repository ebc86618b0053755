/*
 * Decrypts hex-encoded AES ciphertext back into UTF-8 text. decrypt first turns the hex string
 * into bytes with hexToBytes. It then builds a fresh CBC cipher with PKCS5 padding from the stored
 * key and a fixed initialization vector. Finally it decodes the resulting plaintext bytes as
 * UTF-8.
 */
package app.body;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AesDecryptor {

    /**
     * AES accepts only 16, 24 or 32 byte keys; any other length makes cipher.init throw
     * InvalidKeyException on every decrypt call.
     */
    private final byte[] key;

    public AesDecryptor(byte[] key) {
        this.key = key;
    }

    /**
     * A new Cipher is built on each call, so calls share no cipher state.
     */
    private Cipher createCipher(int mode) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec iv = new IvParameterSpec("eefd3f6980a10330".getBytes("UTF-8"));

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, secretKeySpec, iv);

        return cipher;
    }

    private static byte[] hexToBytes(String str) {
        char[] chars = str.toCharArray();
        // Two hex characters make one byte, so "0aff" gives two bytes, 0x0a and (byte) 0xff; with
        // an odd length the last character is ignored.
        byte[] result = new byte[str.length() / 2];
        int position = 0;
        for(int i = 0; i < result.length; i++) {
            // The first digit is shifted into the high four bits and ORed with the second, so "ff"
            // gives 15 << 4 | 15 = 255, stored as -1.
            result[i] = (byte) (((Character.digit(chars[position], 16) << 4)
                    | Character.digit(chars[position + 1], 16)));
            position = position + 2;
        }
        return result;
    }

    public String decrypt(String data) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] result = createCipher(Cipher.DECRYPT_MODE).doFinal(hexToBytes(data));
        return new String(result, "UTF-8");
    }


    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
}
