package app.body;

/**
 * Checks answers signed with the sign key: the X-Sign-For header carries the MD5 (hex) of the
 * body followed by {@link SignUtil#getSignKey()}. These bodies (XML) embed no signature, so they
 * pass as they are.
 */
public class ResponseConverter implements SignatureVerifier {

    @Override
    public String verify(String content, String sign) throws VerifyException {
        if (content == null || !SignUtil.md5(content + SignUtil.getSignKey()).equalsIgnoreCase(sign)) {
            throw new VerifyException("Signature verify error! ");
        }
        return content;
    }

    @Override
    public String verifyAndStrip(String str) {
        return str;
    }
}
