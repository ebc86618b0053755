/*
 * Contract for checking a response body's signature, given separately or embedded.
 */
package app.body;

/**
 * 签名验证器
 */
public interface SignatureVerifier {

    String verify(String content, String sign) throws VerifyException;

    String verifyAndStrip(String str) throws VerifyException;

}
