/*
 * Checks that a response body carries a valid signature, either passed separately through verify
 * or embedded as a JSON string field through verifyAndStrip. When salt is set, the check compares
 * a Base64 MD5 of the data plus salt. Otherwise the Base64 X.509 public key from the constructor
 * is used, and verifyMode chooses between a standard MD5withRSA check and decrypting the signature
 * with RSA and comparing it with the MD5 of the data, both rendered by joinBytes. The embedded
 * variants cut the field out with a regex built from jsonKey and signPosition and return the
 * remaining text. Every failure inside is rethrown as VerifyException.
 */
package app.body;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import logging.Logger;

/**
 * RSA签名验证
 */
public final class RsaSignatureVerifier implements SignatureVerifier {

    private static final String logTag = "HTTP2." + RsaSignatureVerifier.class.getSimpleName();

    private final byte[] publicKey;
    private final String jsonKey;
    /**
     * A value of 1 means the signature field is followed by a comma; any other value means it is
     * preceded by one.
     */
    private int signPosition;
    /**
     * When non-null, both public methods take the MD5 path instead of the RSA path.
     */
    private String salt;
    /**
     * A value of 1 selects MD5withRSA verification; any other value selects RSA decryption
     * followed by a digest comparison.
     */
    private int verifyMode;

    /**
     * @param secretKey    公钥（base64编码）
     * @param jsonKey      包含签名字段的json key
     * @param signPosition 签名在返回的json中的位置
     */
    public RsaSignatureVerifier(String secretKey, String jsonKey, int signPosition, int verifyMode) {
        // TextUtils.isEmpty treats null the same as "", so both are rejected here.
        if (TextUtils.isEmpty(secretKey)) {
            throw new IllegalArgumentException("SecretKey is empty! ");
        } else if (TextUtils.isEmpty(jsonKey)) {
            throw new IllegalArgumentException("JsonKey is empty! ");
        }
        // Malformed Base64 makes the constructor throw IllegalArgumentException, but the key
        // itself is parsed only later, on each RSA verification.
        publicKey = Base64.decode(secretKey, Base64.DEFAULT);
        this.jsonKey = jsonKey;
        this.signPosition = signPosition;
        this.verifyMode = verifyMode;
    }

    /**
     * sign must be non-null, which both callers check first; if the digest cannot be computed,
     * encodeString stays null and the result is false.
     */
    private boolean checkMd5(String data, String sign) {
        //拼接字符串 data + salt
        data = data + salt;
        //MD5加密，将加密结果进行base64编码
        String encodeString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            // NO_WRAP keeps newlines out of the encoding so it can equal a single-line signature.
            encodeString = Base64.encodeToString(md.digest(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (sign.equals(encodeString)) {
            return true;
        }
        if (Logger.isLoggable()) {
            // The logged data already has the salt appended.
            Logger.debug(logTag, "checkWithAppSecret(), sign = ", data,
                    "  , ----- encodeString = ", encodeString);
        }
        return false;
    }

    //生成默认的实例
    public static final RsaSignatureVerifier createDefault() {
        // The system property can replace the built-in key; jsonKey "signatureServer",
        // signPosition 0 and verifyMode 0 select the leading-comma regex and the RSA decrypt
        // comparison.
        final String secretKey = System.getProperty("app.body.RsaSignatureVerifier.key", "MFwwDQIONyMIqcpRUBEFKDBHGfKfMJZBMW72H4+zTLGmrX3IN7nsraMt8za8dwEetDQv94nLC191WO1ThLXVBHYf6YCl6WwXds3q+kHXO6X7eOAtY3k4RWAOOgRFRI==");
        return new RsaSignatureVerifier(secretKey, "signatureServer", 0, 0);
    }

    private String rsaDecrypt(String sign, Key publicKey) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        // The decrypted bytes go through joinBytes so they compare with the digest string built
        // the same way.
        return joinBytes(cipher.doFinal(Base64.decode(sign, Base64.DEFAULT)));
    }

    /**
     * Any exception, such as an unknown charset or bad Base64, is printed and turned into false
     * instead of being thrown.
     */
    public static boolean verifyRsaSignature(String content, String sign, PublicKey publicKey, String charset) {
        try {
            Signature signature = Signature.getInstance("MD5withRSA");

            signature.initVerify(publicKey);
            signature.update(content.getBytes(charset));

            boolean bverify = signature.verify(Base64.decode(sign, Base64.DEFAULT));

            if (Logger.isLoggable()) {
                Logger.debug(logTag, "doCheck(), doCheck = ", bverify, " , ----- sign = ", sign);
            }
            return bverify;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Each byte is appended as a signed decimal with no separator, so {1, -2, 30} gives "1-230".
     */
    private String joinBytes(byte[] bytes) {
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < bytes.length; i++) {
            result.append(bytes[i]);
        }
        return result.toString();
    }

    private String verifyMd5Embedded(String dataString) throws VerifyException {
        try {
            String pattern;
            if (signPosition == 1) {
                // With jsonKey "sig", this matches `"sig": "abc",` including leading whitespace
                // and the trailing comma, so the following field stays well formed after removal.
                pattern = "\\s*\"" + jsonKey + "\":\\s*\"(.*?)\",";
            } else {
                // This matches `, "sig":"abc"`, taking the preceding comma so the field before it
                // stays well formed; the lazy group stops at the first quote.
                pattern = ",\\s*\"" + jsonKey + "\":\\s*\"(.*?)\"";
            }
            //截取得到签名
            String sign = null;
            Matcher matcher = Pattern.compile(pattern).matcher(dataString);
            // If the key occurs more than once, sign ends up holding the last match.
            while (matcher.find()) {
                sign = matcher.group(1);
            }

            //验证签名
            if (TextUtils.isEmpty(sign)) {
                throw new VerifyException("Signature verify error ! " + jsonKey + " is null");
            } else {
                //data得到签名后data的字段
                dataString = matcher.replaceAll("");
                // The text checked is the body with every match removed, not only the one that
                // supplied sign.
                if (checkMd5(dataString, sign)) {
                    return dataString;
                }
                throw new VerifyException("Signature verify error! ");
            }
        } catch (Exception e) {
            // This also catches the VerifyExceptions thrown above, so callers always see this
            // message with the specific one as the cause.
            throw new VerifyException("Signature verify error! ", e);
        }

    }

    private String verifyMd5Sign(String dataString, String sign) throws VerifyException {
        try {
            //验证签名
            if (TextUtils.isEmpty(sign)) {
                throw new VerifyException("Signature verify error ! sign is null");
            } else {
                if (checkMd5(dataString, sign)) {
                    return dataString;
                } else {
                    throw new VerifyException("Signature verify error! ");
                }
            }
        } catch (Exception e) {
            throw new VerifyException("Signature verify error! ", e);
        }

    }

    private String verifyRsaEmbedded(String dataString) throws VerifyException {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // The key is parsed from the decoded bytes on every call, so a bad key only fails
            // here, as a VerifyException.
            PublicKey key = keyFactory.generatePublic(new X509EncodedKeySpec(publicKey));
            if (key == null) {
                throw new VerifyException("PublicKey is null! ");
            }

            String pattern;
            if (signPosition == 1) {
                pattern = "\\s*\"" + jsonKey + "\":\\s*\"(.*?)\",";
            } else {
                pattern = ",\\s*\"" + jsonKey + "\":\\s*\"(.*?)\"";
            }
            //截取得到签名
            String sign = null;
            Matcher matcher = Pattern.compile(pattern).matcher(dataString);
            while (matcher.find()) {
                sign = matcher.group(1);
            }

            //验证签名
            if (TextUtils.isEmpty(sign)) {
                throw new VerifyException("Signature verify error ! " + jsonKey + " is null");
            } else {
                //data得到签名后data的字段
                dataString = matcher.replaceAll("");
                if (verifyMode == 1) { //MD5withRSA签名模式
                    if (verifyRsaSignature(dataString, sign, key, "utf-8")) {
                        return dataString;
                    }
                } else {
                    MessageDigest md = MessageDigest.getInstance("MD5"); //MD5加密，进行校验
                    md.reset();
                    // Both sides are rendered by joinBytes, so they are equal exactly when the
                    // decrypted bytes equal the MD5 digest bytes.
                    String signature = joinBytes(md.digest(dataString.getBytes("UTF-8")));
                    String baseStr = rsaDecrypt(sign, key);
                    if (baseStr.equals(signature)) {
                        return dataString;
                    }
                    if (Logger.isLoggable()) {
                        Logger.debug(logTag, "verifySignerWithRSA(), signature = ", sign);
                    }
                }

                throw new VerifyException("Signature verify error! ");
            }
        } catch (Exception e) {
            throw new VerifyException("Signature verify error! ", e);
        }
    }

    /**
     * Follows the same steps as verifyRsaEmbedded, but the signature is passed in and the data is
     * used unchanged.
     */
    private String verifyRsaSign(String dataString, String sign) throws VerifyException {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey key = keyFactory.generatePublic(new X509EncodedKeySpec(publicKey));
            if (key == null) {
                throw new VerifyException("PublicKey is null! ");
            }

            //验证签名
            if (TextUtils.isEmpty(sign)) {
                throw new VerifyException("Signature verify error ! sign is null");
            } else {
                if (verifyMode == 1) { //MD5withRSA签名模式
                    if (verifyRsaSignature(dataString, sign, key, "utf-8")) {
                        return dataString;
                    }
                } else {
                    MessageDigest md = MessageDigest.getInstance("MD5"); //MD5加密，进行校验
                    md.reset();
                    String signature = joinBytes(md.digest(dataString.getBytes("UTF-8")));
                    String baseStr = rsaDecrypt(sign, key);
                    if (baseStr.equals(signature)) {
                        return dataString;
                    }
                    if (Logger.isLoggable()) {
                        Logger.debug(logTag, "verifySignerWithRSA(), sign = ", sign);
                    }
                }
                throw new VerifyException("Signature verify error! ");
            }
        } catch (Exception e) {
            throw new VerifyException("Signature verify error! ", e);
        }
    }

    /**
     * 对数据进行签名验证
     *
     * @param dataString 待验证的数据
     * @param sign       签名
     * @return 返回dataString
     * @throws VerifyException 验证失败
     */
    @Override
    public String verify(String dataString, String sign) throws VerifyException {
        // Whether salt is set decides between the MD5 and RSA checks; on success the input is
        // returned unchanged.
        if (salt != null) {
            return verifyMd5Sign(dataString, sign);
        } else {
            return verifyRsaSign(dataString, sign);
        }
    }

    /**
     * 对嵌入到数据中的签名进行验证。如果验证通过则返回删除了签名及json键信息的数据；否则抛出异常。
     *
     * @param dataString 待验证的数据
     * @return 已经删除签名及json键信息的数据
     * @throws VerifyException 验证失败
     */
    @Override
    public final String verifyAndStrip(String dataString) throws VerifyException {
        // On success, the returned text is the body without the signature field.
        if (salt != null) {
            return verifyMd5Embedded(dataString);
        } else {
            return verifyRsaEmbedded(dataString);
        }
    }

}
