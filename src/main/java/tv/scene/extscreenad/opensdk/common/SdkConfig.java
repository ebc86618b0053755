package tv.scene.extscreenad.opensdk.common;

import org.json.JSONObject;

/**
 * The ad SDK's settings: the app's keys given at start, and what the ad service's config answer
 * sets (device overrides and the creatives protocol: 0 all, 1 http, 2 https).
 */
public class SdkConfig {

    private static final String HOST = "https://adx.vendor.example";
    public static final String CONFIG_URL = HOST + "/sdk/config";
    public static final String BID_URL = HOST + "/sdk/bid";
    public static final String TRACK_URL = HOST + "/sdk/track";

    private static final SdkConfig INSTANCE = new SdkConfig();

    private String appId;
    private String appKey;
    private String channelId;
    private String manufacturer;
    private String model;
    private int adCreativesProtocol;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public void setApp(String appId, String appKey, String channelId) {
        this.appId = appId;
        this.appKey = appKey;
        this.channelId = channelId;
    }

    /** Takes the data of the config answer. */
    public void apply(JSONObject config) {
        manufacturer = config.optString("manufacturer", null);
        model = config.optString("model", null);
        adCreativesProtocol = config.optInt("ad_creatives_protocol", adCreativesProtocol);
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public int getAdCreativesProtocol() {
        return adCreativesProtocol;
    }
}
