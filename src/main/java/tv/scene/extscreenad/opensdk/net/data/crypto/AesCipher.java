/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using a caller-supplied
 * 16-character key and one fixed class-level IV, and carries ciphertext as Base64 text. Both
 * methods reject a null key, or one whose length is not 16, by printing a message and returning
 * null.
 */
package tv.scene.extscreenad.opensdk.net.data.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import util.Base64Codec;

/*
 * AES加密工具
 */
public class AesCipher {

    /**
     * Every call in both directions uses this same IV, so text encrypted by encrypt can only be
     * decrypted with this same IV.
     */
    private static final byte[] DEFAULT_IV = "kC7hMHJtQpImSKjn".getBytes();

    /**
     * Base64-decodes the ciphertext and runs it through the cipher; setup errors such as an
     * unusable key are thrown to the caller, while a failure inside doFinal (for example bad
     * padding from a wrong key) prints the stack trace and yields null.
     */
    public static String decrypt(String ciphertext, String key)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        if (key == null) {
            System.out.print("Key为空null");
            return null;
        }
        // 判断Key是否为16位
        if (key.length() != 16) {
            System.out.print("Key长度不是16位");
            return null;
        }
        // Each ASCII character becomes one byte, so the checked 16-character key gives a 16-byte
        // AES-128 key.
        byte[] raw = key.getBytes("ASCII");
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(DEFAULT_IV);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        byte[] encrypted = Base64Codec.decode(ciphertext);
        try {
            byte[] original = cipher.doFinal(encrypted);
            return new String(original);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * 加密
     *
     */
    public static String encrypt(String data, String key) {
        // Everything runs inside the try, so any failure here ends in a printed stack trace and a
        // null result rather than an exception.
        try {
            if (key == null) {
                System.out.print("Key为空null");
                return null;
            }
            // 判断Key是否为16位
            if (key.length() != 16) {
                System.out.print("Key长度不是16位");
                return null;
            }

            byte[] raw = key.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(DEFAULT_IV);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            // A null data argument throws NullPointerException here, which the catch turns into a
            // null return.
            byte[] encrypted = cipher.doFinal(data.getBytes());
            return Base64Codec.encode(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
