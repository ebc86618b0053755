package app.launcher.util;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts values stored with AES (hex text, key from the MD5 of the app secret).
 */
public class AesHelper {
    /**
     * @return the plain text, or "" when data is empty or does not decrypt
     */
    public static String decrypt(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            byte[] key = MessageDigest.getInstance("MD5")
                    .digest(String.valueOf(AccountConstants.appSecret).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] bytes = new byte[data.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
