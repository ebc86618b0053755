/*
 * AES in CBC mode with PKCS5 padding, using a key and IV fixed at construction. encrypt and
 * decrypt both go through run, which creates a new Cipher for each call, so no cipher state is
 * kept in fields.
 */
package com.ju.lib.datareport;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS5 padding, under a fixed key and IV. Decrypts the strategy content and
 * encrypts uploads.
 */
class AesCipher {
    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    AesCipher(String key, String iv) {
        // The key and IV are the UTF-8 bytes of the given strings. The key must encode to 16, 24
        // or 32 bytes and the IV to 16 bytes, or init fails.
        this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        this.iv = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
    }

    byte[] encrypt(byte[] data) {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    byte[] decrypt(byte[] data) {
        return run(Cipher.DECRYPT_MODE, data);
    }

    private byte[] run(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, key, iv);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            // A bad key, a bad IV or bad padding in the ciphertext becomes an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
