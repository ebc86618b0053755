/*
 * Builds request signatures as MD5 over the parameters and a key. The parameters are copied into a
 * TreeMap, so they are joined in key order as name=value pairs separated by '&'. The key is then
 * appended, and the digest of the UTF-8 bytes becomes 32 lower-case hex characters.
 */
package app.body;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signatures: MD5 (lower-case hex) of the parameters sorted by name as "k1=v1&k2=v2"
 * followed by the key.
 */
public final class SignUtil {
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    private SignUtil() {
    }

    public static String getSignKey() {
        return SIGN_KEY;
    }

    public static String sign(Map<String, String> params) {
        return sign(params, getSignKey());
    }

    public static String sign(Map<String, String> params, String key) {
        StringBuilder query = new StringBuilder();
        // Sorting makes the signature independent of the caller's map order: {b=2, a=1} and {a=1,
        // b=2} both hash "a=1&b=2" followed by the key.
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(param.getKey()).append('=').append(param.getValue());
        }
        return md5(query + key);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Masking with 0xff turns the signed byte into 0 to 255, so %02x gives exactly two
                // digits: -1 becomes "ff" and 10 becomes "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
