package standin;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the pay SDK's servers (billing and licence services are not rebuilt):
 * billing on api-pay (orders stay unpaid until a test's own {@link #markPaid} call; entrusts only
 * from {@link #addEntrust}), the licence check pay/pay_permission_check (always refuses), the
 * short-URL service on portal-qrconvert, the layout service (second params, rich text), real-name
 * and play-time on the vip hosts, the poll policy, and the account app's customer-info service with
 * the avatar it names (a plain placeholder image).
 * The replies the app checks with RsaSignatureVerifier.createDefault() carry a signature made with this
 * stand-in's own key pair, whose public key it sets as the system property {@link #KEY_PROPERTY}.
 */
public final class PayServices {
    private static final String PAY = "api-pay.vendor.example";
    private static final String SHORT = "portal-qrconvert.vendor.example";
    /** outTradeNo to order status: 1 created, 2 paid, 4 closed. */
    private static final Map<String, Integer> orders = new ConcurrentHashMap<>();
    private static final Map<String, List<JSONObject>> entrusts = new ConcurrentHashMap<>();
    private static final Map<String, String> shortUrls = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> realNames = new ConcurrentHashMap<>();
    /** sceneCode to the rich text (HTML) of that scene. */
    private static final Map<String, String> richTexts = new ConcurrentHashMap<>();
    /** customerId to the minutes of play left today; a customer not set has the whole 90. */
    private static final Map<String, Integer> playTimeLeft = new ConcurrentHashMap<>();
    private static final AtomicInteger nextCode = new AtomicInteger(1000);
    /** The system property RsaSignatureVerifier.createDefault() takes its public key (Base64) from. */
    private static final String KEY_PROPERTY = "app.body.RsaSignatureVerifier.key";
    private static final String PRIVATE_KEY_PROPERTY = "standin.PayServices.privateKey";
    private static PrivateKey signKey;

    private PayServices() {
    }

    /** A test's own call: the buyer has paid this order. */
    public static void markPaid(String outTradeNo) {
        orders.put(outTradeNo, 2);
    }

    /** A test's own call: an auto-renew contract of the user with this token. */
    public static void addEntrust(String accessToken, int status, String outParentTradeNo) throws Exception {
        entrusts.computeIfAbsent(accessToken, k -> new ArrayList<>()).add(new JSONObject()
                .put("payPlatform", 1).put("status", status).put("outParentTradeNo", outParentTradeNo));
    }

    /** A test's own call: this customer's real name is verified, with this ID number and age. */
    public static void addRealName(String customerId, String idNo, int age) throws Exception {
        realNames.put(customerId, new JSONObject().put("title", idNo).put("count", age));
    }

    /** A test's own call: the layout service's rich text of this scene. */
    public static void setRichText(String sceneCode, String html) {
        richTexts.put(sceneCode, html);
    }

    /** A test's own call: this customer has this many minutes of play left today. */
    public static void setPlayTimeLeft(String customerId, int minutes) {
        playTimeLeft.put(customerId, minutes);
    }

    /**
     * The key the replies are signed with: made once per JVM (each test sandbox loads this class anew,
     * so the private half is kept as a system property too), its public half set as KEY_PROPERTY.
     */
    private static PrivateKey ownKey() throws GeneralSecurityException {
        String privateKey = System.getProperty(PRIVATE_KEY_PROPERTY);
        if (privateKey == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KeyPair pair = generator.generateKeyPair();
            privateKey = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
            System.setProperty(KEY_PROPERTY, Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
            System.setProperty(PRIVATE_KEY_PROPERTY, privateKey);
        }
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey)));
    }

    static void register(LocalServer server) {
        try {
            signKey = ownKey();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        server.route(PAY, "/pay/pay_permission_check", request -> new LocalServer.Response(200,
                "text/xml; charset=utf-8", ("<response><resultCode>1</resultCode><resultMsg>refused</resultMsg>"
                + "<errorCode>403001</errorCode><errordesc>package " + request.param("packageName")
                + " has no pay licence</errordesc></response>").getBytes(StandardCharsets.UTF_8)));
        server.route(PAY, "/payorder/query/queryPayStatus", request -> orderReply(request.param("outTradeNo")));
        server.route(PAY, "/payorder/query/queryEntrustPaid", request -> orderReply(request.param("outTradeNo")));
        server.route(PAY, "/payorder/query/setPayStatus", request -> {
            String tradeNo = request.param("outTradeNo");
            if (orders.containsKey(tradeNo)) {
                orders.put(tradeNo, Integer.parseInt(request.param("orderStatusNeed2Change")));
            }
            return orderReply(tradeNo);
        });
        server.route(PAY, "/payorder/query/getPollPolicy", request -> signed(
                new JSONObject().put("resultCode", 0).put("interval", 3000).put("maxTimes", 60)));
        server.route(PAY, "/entrustpay/query_entrustpay_info", request -> {
            List<JSONObject> list = entrusts.get(String.valueOf(request.param("accessToken")));
            JSONObject response = new JSONObject().put("resultCode", 0).put("userEntrusts",
                    new JSONObject().put("usrEntrust", new JSONArray(list == null ? new ArrayList<>() : list)));
            return LocalServer.Response.json(new JSONObject().put("response", response).toString());
        });
        server.route(SHORT, "/qrConvert/genShortUrl", request -> {
            JSONObject order = request.header("content-type").startsWith("application/json")
                    ? new JSONObject(request.bodyText()) : formToJson(request.bodyText());
            String tradeNo = order.optString("orderId", order.optString("outTradeNo"));
            // type 16 is the real-name page, which has no order
            if (tradeNo.isEmpty() && !"16".equals(order.optString("type"))) {
                return signed(new JSONObject().put("code", 1).put("message", "no order"));
            }
            if (!tradeNo.isEmpty()) {
                orders.putIfAbsent(tradeNo, 1);
            }
            String code = Integer.toString(nextCode.incrementAndGet(), 36);
            shortUrls.put(code, "https://" + PAY + "/pay/cashier?" + request.bodyText());
            return signed(new JSONObject().put("code", 0).put("data", "https://" + SHORT + "/s/" + code));
        });
        server.route(SHORT, "/s/", request -> {
            String target = shortUrls.get(request.path.substring(3));
            return target == null ? LocalServer.Response.text(404, "unknown short url")
                    : LocalServer.Response.text(302, "").header("Location", target);
        });
        server.route("layout-launcher.vendor.example", "/api/v1.1.0/layoutApi/secondParams", request ->
                signed(new JSONObject().put("resultCode", 0).put("items", new JSONArray())));
        server.route("layout-launcher.vendor.example", "/api/v1.1.0/layoutApi/getRichText", request -> {
            JSONArray contacts = new JSONArray();
            for (String scene : String.valueOf(request.param("sceneCode")).split(",")) {
                String html = richTexts.get(scene.trim());
                if (html != null) {
                    contacts.put(new JSONObject().put("name", scene.trim()).put("phone", html));
                }
            }
            return signed(new JSONObject().put("contacts", contacts));
        });
        server.route("api-vipgw-launcher.vendor.example", "/vip/1.0/profile/real/info", request -> {
            JSONObject item = realNames.get(String.valueOf(request.param("customerId")));
            return LocalServer.Response.json(new JSONObject().put("items",
                    item == null ? new JSONArray() : new JSONArray().put(item)).toString());
        });
        server.route("vip-launcher.vendor.example", "/api/v1.0/vipUserApi/userStatisticInfo", request ->
                signed(new JSONObject().put("groups", new JSONArray()
                        .put(new JSONObject().put("detail", new JSONObject().put("leftTime",
                                playTimeLeft.getOrDefault(String.valueOf(request.param("customerId")), 90)))))));
        server.route("account-launcher.vendor.example", "/api/v1.0/customer/getCustomerInfo", request -> {
            AccountSignOnProvider.User user = AccountSignOnProvider.userWithToken(request.param("accessToken"));
            if (user == null) {
                return LocalServer.Response.json(new JSONObject().put("resultCode", 1).toString());
            }
            return LocalServer.Response.json(new JSONObject().put("resultCode", 0).put("nickName", user.name)
                    .put("mobilePhone", user.phone).put("mobileVerified", user.phone == null ? 0 : 1)
                    .put("iconUrl", "https://account-launcher.vendor.example/avatar/" + user.customerId + ".png")
                    .toString());
        });
        // The avatar the customer info names: a plain placeholder, one solid orange square.
        server.route("account-launcher.vendor.example", "/avatar/", request -> {
            Bitmap avatar = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            avatar.eraseColor(0xFFEF6C00);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            avatar.compress(Bitmap.CompressFormat.PNG, 100, png);
            return new LocalServer.Response(200, "image/png", png.toByteArray());
        });
    }

    private static LocalServer.Response orderReply(String outTradeNo) throws Exception {
        Integer status = orders.get(outTradeNo);
        JSONObject response = status == null
                ? new JSONObject().put("resultCode", 1).put("orderStatus", 0).put("errorCode", "404")
                        .put("errordesc", "no such order").put("tradeStatusDesc", "")
                : new JSONObject().put("resultCode", 0).put("orderStatus", status).put("errorCode", "")
                        .put("errordesc", "").put("tradeStatusDesc", status == 2 ? "paid" : status == 4 ? "closed" : "unpaid");
        return signed(new JSONObject().put("response", response));
    }

    /**
     * The reply with its signature embedded as RsaSignatureVerifier's default checks it: the last field
     * "signatureServer" holds the Base64 RSA (PKCS#1, private key) of the MD5 of the reply without it.
     */
    private static LocalServer.Response signed(JSONObject reply) throws Exception {
        String data = reply.toString();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, signKey);
        String sign = Base64.getEncoder().encodeToString(cipher.doFinal(
                MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8))));
        return LocalServer.Response.json(data.substring(0, data.length() - 1) + ",\"signatureServer\":\"" + sign + "\"}");
    }

    private static JSONObject formToJson(String form) throws Exception {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> e : LocalServer.Request.decode(form).entrySet()) {
            json.put(e.getKey(), e.getValue());
        }
        return json;
    }
}
