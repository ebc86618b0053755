/*
 * Encrypts an MD5 digest of a string with RSA, and builds one public key from an embedded X.509
 * Base64 string the first time getPublicKey is asked for it.
 */
package sdk.pay;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtils {


    /**
     * The content's bytes, in the platform default charset, are hashed to 16 bytes, encrypted with
     * PKCS#1 v1.5 padding under the given key and returned as Base64 without line breaks; any
     * crypto failure is thrown to the caller.
     */
    public static String encryptDigest(String content, Key publicKey) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] bt = null;

        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.reset();
        bt = cipher.doFinal(md5.digest(content.getBytes()));
        return Base64.encodeToString(bt, Base64.NO_WRAP);
    }

    // 读取公钥
    private static PublicKey publicKey = null;

    public static PublicKey getPublicKey() {
        // Double-checked lock so the key is decoded once; if decoding fails the error is printed,
        // null is returned and the next call tries again.
        if (publicKey == null) {
            synchronized (RsaUtils.class) {
                if (publicKey == null) {
                    try {
                        publicKey = loadPublicKey();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        return publicKey;
    }

    // 读取公钥内部实现
    private static PublicKey loadPublicKey() throws NoSuchAlgorithmException, InvalidKeySpecException {

        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(Base64.decode(
                "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAK26F0+yIWMxpW4WW7vsrwLl8kp8isCarB" +
                        "Gv54xOK468ZD6FbOMZAOSj8JBr0IpUzv5w+hURR6W4oINsI4o5CEMCAwEAAQ==", Base64.DEFAULT));
        KeyFactory factory = KeyFactory.getInstance("RSA");
        // 获取公钥
        return factory.generatePublic(x509KeySpec);
    }

}
