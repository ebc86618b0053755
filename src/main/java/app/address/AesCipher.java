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
    private SecretKeySpec scerskey;
    private IvParameterSpec ivpara256;

    private void ensureInitialized() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        if (this.cipher == null) {
            this.cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.cipher.init(2, this.scerskey, this.ivpara256);
        }

    }

    protected byte[] doFinal(byte[] input) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        ensureInitialized();
        return this.cipher.doFinal(input);
    }

    public void init2(byte[] key, byte[] iv) {
        this.scerskey = new SecretKeySpec(key, "AES");
        this.ivpara256 = new IvParameterSpec(iv);
    }
}
