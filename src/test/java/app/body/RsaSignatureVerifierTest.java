/*
 * Tests that response bodies pass a signature check before reaching the caller. fetch runs a GET
 * through the shared client, passing the verifier through setBody, and returns the body text;
 * assertRejected expects an HttpException with code 1003. checksSignedAnswers makes an RSA key
 * pair and serves two forms. In the first, the signature sits in a JSON field and is the
 * private-key encryption of the MD5 of the body without that field. In the second, an X-Sign-For
 * header holds an MD5withRSA signature of the whole body. Each form is accepted when intact and
 * refused when the body is changed. The last test covers ResponseConverter, whose header is the
 * MD5 of the body plus SignUtil's key.
 */
package app.body;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.http.HttpClient;
import app.http.HttpClientHolder;
import app.http.HttpException;
import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class RsaSignatureVerifierTest {

    private static String fetch(String path, SignatureVerifier verifier) {
        HttpClient client = HttpClientHolder.getInstance();
        return client.get().setUrl("https://api-pay.vendor.example" + path).setBody(verifier).execute().getBody().string();
    }

    private static void assertRejected(String path, SignatureVerifier verifier) {
        try {
            fetch(path, verifier);
            fail("tampered body accepted");
        } catch (HttpException e) {
            // Only code 1003 counts as the expected refusal; any other code fails the test.
            assertEquals(1003, e.getCode());
        }
    }

    @Test
    public void checksSignedAnswers() throws Exception {
        LocalServer server = LocalServer.start();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        // getEncoded gives the X.509 form of the public key, passed to the verifier as Base64.
        String publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());

        // embedded: RSA over the MD5 of the body without the signature field
        String data = "{\"resultCode\":0}";
        // Encrypting the bare MD5 digest with the private key under PKCS#1 padding gives a
        // signature without the DigestInfo wrapper that Signature's MD5withRSA adds, so the two
        // forms below are verified differently.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keys.getPrivate());
        String sign = Base64.getEncoder().encodeToString(cipher.doFinal(
                MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8))));
        // The signature field is appended after resultCode, and an intact answer comes back as
        // data alone, with the field stripped.
        String signed = "{\"resultCode\":0,\"signatureServer\":\"" + sign + "\"}";
        server.route("*", "/sign/embedded", r -> LocalServer.Response.json(signed));
        // Changing ":0," to ":1," alters only resultCode and keeps the old signature, so the
        // digest no longer matches.
        server.route("*", "/sign/tampered", r -> LocalServer.Response.json(signed.replace(":0,", ":1,")));
        // The two verifiers differ only in the last argument: 0 here for the embedded form and 1
        // below for the header form.
        RsaSignatureVerifier embedded = new RsaSignatureVerifier(publicKey, "signatureServer", 0, 0);
        assertEquals(data, fetch("/sign/embedded", embedded));
        assertRejected("/sign/tampered", embedded);

        // X-Sign-For header: MD5withRSA of the whole body
        Signature signature = Signature.getInstance("MD5withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        String header = Base64.getEncoder().encodeToString(signature.sign());
        server.route("*", "/sign/header", r -> LocalServer.Response.json(data).header("X-Sign-For", header));
        // Reuses the header computed for data, so it cannot match the altered body.
        server.route("*", "/sign/header-tampered", r -> LocalServer.Response.json("{\"resultCode\":1}").header("X-Sign-For", header));
        RsaSignatureVerifier detached = new RsaSignatureVerifier(publicKey, "signatureServer", 0, 1);
        assertEquals(data, fetch("/sign/header", detached));
        assertRejected("/sign/header-tampered", detached);
    }

    @Test
    public void responseConverterChecksTheSignHeader() {
        LocalServer server = LocalServer.start();
        String xml = "<response><resultCode>0</resultCode></response>";
        // The expected header is the MD5 of the XML text concatenated with SignUtil's key.
        String header = SignUtil.md5(xml + SignUtil.getSignKey());
        server.route("*", "/sign/xml", r -> LocalServer.Response.text(200, xml).header("X-Sign-For", header));
        // replace("0", "1") changes the resultCode value while the header stays the same.
        server.route("*", "/sign/xml-tampered", r -> LocalServer.Response.text(200, xml.replace("0", "1")).header("X-Sign-For", header));
        assertEquals(xml, fetch("/sign/xml", new ResponseConverter()));
        assertRejected("/sign/xml-tampered", new ResponseConverter());
    }
}
