package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the network services of the HTTP stack (not the real servers):
 * - HTTP-DNS (GSLB) at lbgs.vendor.example/gslb/resolve: answers each asked host with the address
 *   it is served on here (this loopback server), with a ttl and the "dnsclient" settings;
 * - the domain list at domains.example/pds/getAppPlatformDomainList: checks the request's sign,
 *   answers the list set by {@link #setDomains} as XML, each address AES/CBC-encrypted (hex) with
 *   the key the app decrypts with, and signs the body in the X-Sign-For header; behind a sign-in
 *   portal (its HTML page, unsigned) only while a test says so.
 */
public final class NetServices {
    /** The app's request sign key and address key/IV (the placeholders the code uses). */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final String ADDRESS_KEY = "YOUR_AES_KEY_16B";
    private static final String ADDRESS_IV = "YOUR_AES_IV__16B";

    private static final Map<String, List<String>> domains = new LinkedHashMap<>();
    private static int domainVersion;
    private static volatile boolean portal;

    private NetServices() {
    }

    static void register(LocalServer server) {
        server.route("lbgs.vendor.example", "/gslb/resolve", request -> {
            String host = request.param("host");
            if (host == null || host.isEmpty()) {
                return LocalServer.Response.json("{\"retCode\":\"1\"}");
            }
            return LocalServer.Response.json("{\"retCode\":\"0\",\"data\":{\"" + host
                    + "\":{\"ttl\":300,\"ips\":[\"127.0.0.1\"]}},\"dnsclient\":{\"timeout\":2,\"cooltime\":200}}");
        });
        server.route("domains.example", "/pds/getAppPlatformDomainList", request -> {
            if (portal) {
                return new LocalServer.Response(200, "text/html; charset=utf-8",
                        "<html><body>Sign in to use this network</body></html>".getBytes(StandardCharsets.UTF_8));
            }
            Map<String, String> params = new TreeMap<>(LocalServer.Request.decode(request.query));
            String sign = params.remove("sign");
            String xml = md5(query(params) + SIGN_KEY).equals(sign) ? domainList() : "<response><resultCode>1</resultCode></response>";
            return new LocalServer.Response(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8))
                    .header("X-Sign-For", md5(xml + SIGN_KEY));
        });
    }

    /** Sets the addresses served for one address type (scheme://host), a new domain version. */
    public static synchronized void setDomains(String addressType, String... addresses) {
        domains.put(addressType, new ArrayList<>(Arrays.asList(addresses)));
        domainVersion++;
    }

    /** Puts a network's sign-in portal before the domain list (its HTML page to every request) or takes it away. */
    public static void setPortal(boolean behindPortal) {
        portal = behindPortal;
    }

    private static synchronized String domainList() throws Exception {
        StringBuilder xml = new StringBuilder("<response><resultCode>0</resultCode><timeStampRet>")
                .append(System.currentTimeMillis()).append("</timeStampRet><domainVersion>").append(domainVersion)
                .append("</domainVersion><appServiceList>");
        for (Map.Entry<String, List<String>> entry : domains.entrySet()) {
            xml.append("<addressInfo><addressType>").append(entry.getKey()).append("</addressType><addressList>");
            for (String address : entry.getValue()) {
                xml.append("<address>").append(encrypt(address)).append("</address>");
            }
            xml.append("</addressList></addressInfo>");
        }
        return xml.append("</appServiceList></response>").toString();
    }

    private static String encrypt(String address) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ADDRESS_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(ADDRESS_IV.getBytes(StandardCharsets.UTF_8)));
        return hex(cipher.doFinal(address.getBytes(StandardCharsets.UTF_8)));
    }

    private static String query(Map<String, String> sorted) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : sorted.entrySet()) {
            query.append(query.length() > 0 ? "&" : "").append(param.getKey()).append('=').append(param.getValue());
        }
        return query.toString();
    }

    private static String md5(String text) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
