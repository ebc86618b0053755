/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and carries the ciphertext as lowercase
 * hex text. encrypt turns the text into UTF-8 bytes, runs them through a newly built cipher and
 * hex-encodes the result; decrypt undoes the same steps in reverse order. Both directions build
 * their cipher from the same stored key and the same fixed IV, which is what lets a string from
 * encrypt decrypt back to the original.
 */
package app.dns;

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

class AesHexCrypto {
    
    /**
     * Kept as the caller's array, not a copy; AES accepts only 16, 24 or 32 byte keys, and any
     * other length fails in cipher init with InvalidKeyException.
     */
    private final byte[] key;
    
    private static final char[] HEX_DIGITS = new char[]{
            '0',
            '1',
            '2',
            '3',
            '4',
            '5',
            '6',
            '7',
            '8',
            '9',
            'a',
            'b',
            'c',
            'd',
            'e',
            'f'
    };
    
    private static String toHex(byte[] data) {
        char[] chars = new char[data.length * 2];
        
        for (int index = 0; index < data.length; index++) {
            byte b = data[index];
            // The shift keeps the sign bit, so the mask with 15 is what isolates the high nibble:
            // byte 0xA5 (-91) gives -91 >> 4 = -6, masked to 10 ('a'), and -91 & 15 = 5, so the
            // pair is "a5".
            chars[index * 2] = HEX_DIGITS[b >> 4 & 15];
            chars[index * 2 + 1] = HEX_DIGITS[b & 15];
        }
        
        return new String(chars);
    }
    
    public AesHexCrypto(byte[] key) {
        this.key = key;
    }
    
    private Cipher createCipher(int mode)
            throws UnsupportedEncodingException,
                    InvalidAlgorithmParameterException,
                    InvalidKeyException,
                    NoSuchAlgorithmException,
                    NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(this.key, "AES");
        // The IV is rebuilt from the same UTF-8 string constant on every call, so encrypt and
        // decrypt agree on it without it travelling with the ciphertext.
        IvParameterSpec iv = new IvParameterSpec("eefd3f6980a10330".getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, skeySpec, iv);
        return cipher;
    }
    
    private static byte[] fromHex(String hex) {
        char[] data = hex.toCharArray();
        // An odd trailing character is dropped, since only whole pairs are read; "a5" gives 160 |
        // 5 = 165, stored as byte -91.
        int length = hex.length() / 2;
        byte[] bytes = new byte[length];
        
        for (int index = 0; index < length; index++) {
            final int left = Character.digit(data[index * 2], 16) << 4;
            final int right  = Character.digit(data[index * 2 + 1], 16);
            bytes[index] = (byte) (left | right);
        }
        
        return bytes;
    }
    
    public String decrypt(String hexString)
            throws UnsupportedEncodingException,
                    InvalidAlgorithmParameterException,
                    InvalidKeyException,
                    NoSuchAlgorithmException,
                    BadPaddingException,
                    IllegalBlockSizeException,
                    NoSuchPaddingException {
        // Input whose byte length is not a multiple of 16 throws IllegalBlockSizeException; a
        // wrong key usually ends in BadPaddingException.
        byte[] plain = this.createCipher(Cipher.DECRYPT_MODE).doFinal(fromHex(hexString));
        return new String(plain, "UTF-8");
    }
    
    public String encrypt(String plain)
            throws UnsupportedEncodingException,
                    InvalidAlgorithmParameterException,
                    InvalidKeyException,
                    NoSuchAlgorithmException,
                    BadPaddingException,
                    IllegalBlockSizeException,
                    NoSuchPaddingException {
        // PKCS5 padding always adds 1 to 16 bytes, so 3 bytes of text become one 16-byte block and
        // 32 hex characters.
        byte[] data = this.createCipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8"));
        return toHex(data);
    }
}
