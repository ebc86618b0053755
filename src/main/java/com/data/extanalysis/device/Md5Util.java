/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex digits, or "" if MD5
 * is unavailable.
 */
package com.data.extanalysis.device;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            digest.update(content.getBytes());

            StringBuffer buf = new StringBuffer();
            byte[] hash = digest.digest();
            for (int i = 0; i < hash.length; i++) {
                // Java bytes are signed, so -1 becomes 255. Values below 16 get a leading zero so
                // every byte is two digits, e.g. 10 gives "0a".
                int value = hash[i];
                if (value < 0)
                    value += 256;
                if (value < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(value));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
