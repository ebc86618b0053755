package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import tv.scene.extscreenad.SdkFlags;
import tv.scene.extscreenad.opensdk.net.data.crypto.CryptoWrapper;

/**
 * Stand-in for the ad service of the ad SDK (tv.scene.extscreenad), not the real service: answers
 * the config, bid and tracking requests under https://adx.vendor.example/sdk/ and serves the
 * creatives, in the SDK's AES envelope while SdkFlags.ENCRYPT is set. In memory: each app key's
 * config (all creatives protocols at first; a bid without an app key is refused), an inventory of
 * ads per ad position (a house image ad and video ad for any other), the bid requests and the
 * impressions tracked per app key and position.
 */
public final class AdServices {

    static final String HOST = "adx.vendor.example";

    private static final Map<String, JSONObject> configs = new ConcurrentHashMap<>();
    private static final Map<String, List<JSONObject>> inventory = new ConcurrentHashMap<>();
    private static final List<JSONObject> bids = new CopyOnWriteArrayList<>();
    private static final Map<String, Integer> impressions = new ConcurrentHashMap<>();

    private AdServices() {
    }

    static void register(LocalServer server) {
        server.route(HOST, "/sdk/config", r -> {
            JSONObject params = open(r);
            return seal(configs.computeIfAbsent(params.getString("app_key"), k -> config()));
        });
        server.route(HOST, "/sdk/bid", r -> {
            JSONObject bid = open(r);
            bids.add(bid);
            if (bid.optString("appkey").isEmpty()) {
                return seal(new JSONObject().put("code", 401).put("message", "unknown app key"));
            }
            JSONObject imp = bid.getJSONArray("imp").getJSONObject(0);
            int protocol = bid.getJSONObject("ext").optInt("ad_creatives_protocol");
            String scheme = protocol == 1 ? "http" : "https";
            JSONArray ads = new JSONArray();
            for (JSONObject stocked : stockOf(imp.getString("ad_mark"))) {
                if (ads.length() == imp.optInt("ad_count", 1)) break;
                ads.put(new JSONObject(stocked.toString())
                        .put("url", scheme + "://" + HOST + "/creative/" + stocked.getString("creative_id")));
            }
            return seal(new JSONObject().put("req_id", UUID.randomUUID().toString()).put("ads", ads));
        });
        server.route(HOST, "/sdk/track", r -> {
            JSONObject info = open(r);
            String key = info.optString("app_key") + "/" + info.optString("ad_id");
            int count = impressions.merge(key, 1, Integer::sum);
            return seal(new JSONObject().put("impressions", count));
        });
        server.route(HOST, "/creative/", r -> {
            String id = r.path.substring("/creative/".length());
            if (id.startsWith("image")) {
                BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 64; x++) for (int y = 0; y < 36; y++) image.setRGB(x, y, Color.ORANGE.getRGB());
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                return new LocalServer.Response(200, "image/png", png.toByteArray());
            }
            byte[] video = new byte[64 * 1024];
            for (int i = 0; i < video.length; i++) video[i] = (byte) (i * 31 + id.hashCode());
            return new LocalServer.Response(200, "video/mp4", video);
        });
    }

    /** Puts an ad (type "image" or "video", times in seconds) in the inventory of an ad position. */
    public static void stock(String adMark, String type, int duration, int skipTime, String clickUrl) throws Exception {
        List<JSONObject> ads = inventory.computeIfAbsent(adMark, k -> new CopyOnWriteArrayList<>());
        ads.add(ad(adMark + "-" + ads.size(), type, duration, skipTime, clickUrl));
    }

    /** The bid requests received, as the SDK built them. */
    public static List<JSONObject> bids() {
        return bids;
    }

    public static int impressions(String appKey, String adMark) {
        return impressions.getOrDefault(appKey + "/" + adMark, 0);
    }

    private static List<JSONObject> stockOf(String adMark) throws Exception {
        List<JSONObject> ads = inventory.get(adMark);
        if (ads != null) return ads;
        List<JSONObject> house = new ArrayList<>();
        house.add(ad("house", "image", 5, 0, ""));
        house.add(ad("house", "video", 15, 5, ""));
        return house;
    }

    private static JSONObject config() {
        try {
            return new JSONObject().put("ad_creatives_protocol", 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ad(String adId, String type, int duration, int skipTime, String clickUrl) throws Exception {
        return new JSONObject().put("ad_id", adId).put("creative_id", type + "-" + adId).put("type", type)
                .put("duration", duration).put("skip_time", skipTime).put("click_url", clickUrl);
    }

    private static JSONObject open(LocalServer.Request r) throws Exception {
        String text = r.bodyText();
        if (SdkFlags.ENCRYPT) text = CryptoWrapper.decryptBody(new JSONObject(text).getString("body"));
        return new JSONObject(text);
    }

    private static LocalServer.Response seal(JSONObject data) throws Exception {
        Object sealed = SdkFlags.ENCRYPT ? CryptoWrapper.encryptWithRandomKey(data.toString()) : data;
        return LocalServer.Response.json(new JSONObject().put("code", 0).put("message", "ok").put("data", sealed).toString());
    }
}
