/*
 * Singleton that starts the ad SDK and loads ads for a slot. init stores the app keys and user
 * agent, starts the media proxy once and posts a config request whose answer fills SdkConfig.
 * loadAd posts a bid request and parses its ads. It then downloads the pictures of image ads one
 * at a time, reports the list to the listener and parks it in a weak map keyed by slot.
 * AdShowManager claims that list through take, which removes it, so a load is shown once.
 */
package tv.scene.extscreenad.opensdk.manager;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import tv.scene.extscreenad.net.bean.AdSourceDescription;
import tv.scene.extscreenad.network.http.HttpClient;
import tv.scene.extscreenad.network.http.JsonBuilder;
import tv.scene.extscreenad.network.http.ResultCallback;
import tv.scene.extscreenad.opensdk.AdSlot;
import tv.scene.extscreenad.opensdk.basecallback.IAdListener;
import tv.scene.extscreenad.opensdk.common.SdkConfig;
import tv.scene.extscreenad.opensdk.common.UserAgentHolder;
import tv.scene.extscreenad.opensdk.net.media.ProxyManager;
import tv.scene.extscreenad.opensdk.utils.LogUtils;

/**
 * Starts the SDK and loads ads: a bid request for a slot, then the images of image ads are
 * downloaded; the loaded ads wait for AdShowManager. Errors: the request's code (20, or 100 for a
 * download), the service's code, or {@link #CODE_NO_AD}.
 */
public class AdLoadManager {

    public static final int CODE_NO_AD = 204;

    private static AdLoadManager instance;

    private final Context context;
    /**
     * Package-visible so AdShowManager can post its tracking requests through the same client.
     */
    final HttpClient client = new HttpClient(10);
    /**
     * Weak keys let an abandoned slot and its ads be collected; keys match by identity.
     */
    private final Map<AdSlot, List<AdSourceDescription>> loaded = new WeakHashMap<>();
    private boolean proxyStarted;

    private AdLoadManager(Context context) {
        this.context = context;
    }

    public static synchronized AdLoadManager getInstance(Context context) {
        // A different application context creates a fresh instance, dropping any ads still waiting
        // in loaded.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AdLoadManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Keeps the app's keys, turns the media proxy on and fetches the ad config. */
    public void init(String appId, String appKey, String channelId, boolean debug) {
        LogUtils.debug = debug;
        SdkConfig.getInstance().setApp(appId, appKey, channelId);
        UserAgentHolder.userAgent = System.getProperty("http.agent");
        // proxyStarted limits ProxyManager.init to one call per instance, even when init runs
        // again.
        if (!proxyStarted) {
            ProxyManager.init(context);
            proxyStarted = true;
        }
        JSONObject params = JsonBuilder.buildAdConfigParams(context, appKey);
        client.post(SdkConfig.CONFIG_URL, String.valueOf(params), new ResultCallback<String>() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.error("ad config failed: " + code + " " + msg);
            }

            @Override
            public void onSuccess(String data) {
                try {
                    // Only the data object is applied; a missing data key or unreadable JSON is
                    // logged and leaves the config as it was.
                    SdkConfig.getInstance().apply(new JSONObject(data).getJSONObject("data"));
                } catch (Exception e) {
                    LogUtils.error("ad config unreadable: " + e);
                }
            }
        });
    }

    public void loadAd(AdSlot slot, IAdListener listener) {
        JSONObject request = JsonBuilder.buildBidRequest(context, slot);
        client.post(SdkConfig.BID_URL, String.valueOf(request), new ResultCallback<String>() {
            @Override
            public void onError(int code, String msg) {
                listener.onError(code, msg);
            }

            @Override
            public void onSuccess(String data) {
                List<AdSourceDescription> ads = new ArrayList<>();
                try {
                    JSONObject answer = new JSONObject(data);
                    // A non-zero code in the body is reported as the service's own error, together
                    // with its message.
                    if (answer.optInt("code") != 0) {
                        listener.onError(answer.optInt("code"), answer.optString("message"));
                        return;
                    }
                    JSONObject bid = answer.getJSONObject("data");
                    JSONArray list = bid.optJSONArray("ads");
                    // A missing ads array yields an empty list and so CODE_NO_AD rather than a
                    // parse error.
                    for (int i = 0; list != null && i < list.length(); i++) {
                        // Every ad of one answer gets the bid's shared req_id.
                        ads.add(new AdSourceDescription(bid.optString("req_id"), list.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    // Code 20 covers any unreadable answer, e.g. a missing data object or an ads
                    // entry that is not an object.
                    listener.onError(20, "bid answer unreadable: " + e);
                    return;
                }
                if (ads.isEmpty()) {
                    listener.onError(CODE_NO_AD, "no ad");
                } else {
                    downloadImages(slot, ads, 0, listener);
                }
            }
        });
    }

    /** Fetches the images of image ads one by one, then reports the slot loaded. */
    private void downloadImages(AdSlot slot, List<AdSourceDescription> ads, int index, IAdListener listener) {
        // Recursion ends when index reaches the size; e.g. with three ads where the second is a
        // video, downloads run for indexes 0 and 2, and the slot is stored at index 3.
        if (index == ads.size()) {
            loaded.put(slot, ads);
            listener.onAdLoaded(ads);
            return;
        }
        AdSourceDescription ad = ads.get(index);
        if (ad.isVideo()) {
            // Video ads skip the download because they are streamed through the proxy when shown.
            downloadImages(slot, ads, index + 1, listener);
            return;
        }
        // Files are named by creative id, so ads sharing a creative write the same cache path.
        File file = new File(context.getCacheDir(), "ad-image-" + ad.getCreativeId());
        client.downloadFile(file, ad.getUrl(), new ResultCallback<String>() {
            @Override
            public void onError(int code, String msg) {
                // One failed image fails the whole slot: nothing is stored and the later ads are
                // not fetched.
                listener.onError(code, msg);
            }

            @Override
            public void onSuccess(String path) {
                ad.setLocalPath(path);
                downloadImages(slot, ads, index + 1, listener);
            }
        });
    }

    /** The ads loaded for the slot, handed over once. */
    List<AdSourceDescription> take(AdSlot slot) {
        // Because the list is removed, a second take returns null, and AdShowManager then loads
        // again.
        return loaded.remove(slot);
    }
}
