/*
 * Wraps a javax.crypto AES/CBC/PKCS5Padding cipher used only for decryption. init stores the key
 * and IV, and the Cipher is created and set up lazily on the first doFinal, so init must be called
 * before doFinal. Later init calls do not change a cipher that has already been created.
 */
package app.address;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private Cipher cipher;
    private SecretKeySpec secretKey;
    private IvParameterSpec iv;

    private void ensureInitialized() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        if (this.cipher == null) {
            this.cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Cipher.doFinal resets the cipher to this initialized state, so one instance can
            // decrypt again with the same key and IV.
            this.cipher.init(Cipher.DECRYPT_MODE, this.secretKey, this.iv);
        }

    }

    protected byte[] doFinal(byte[] input) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        ensureInitialized();
        return this.cipher.doFinal(input);
    }

    public void init(byte[] key, byte[] iv) {
        this.secretKey = new SecretKeySpec(key, "AES");
        this.iv = new IvParameterSpec(iv);
    }
}
