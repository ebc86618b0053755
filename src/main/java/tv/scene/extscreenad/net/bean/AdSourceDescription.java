package tv.scene.extscreenad.net.bean;

import org.json.JSONObject;

/**
 * One ad of a bid answer: its request and ad ids, the creative (image or video), how long it shows
 * and after how many seconds it may be skipped.
 */
public class AdSourceDescription {

    public static final String TYPE_VIDEO = "video";

    private final String req_id;
    private final String adId;
    private final String creativeId;
    private final String type;
    private final String url;
    private final int duration;
    private final int skipTime;
    private final String clickUrl;
    private String localPath;

    public AdSourceDescription(String req_id, JSONObject ad) {
        this.req_id = req_id;
        this.adId = ad.optString("ad_id");
        this.creativeId = ad.optString("creative_id");
        this.type = ad.optString("type");
        this.url = ad.optString("url");
        this.duration = ad.optInt("duration");
        this.skipTime = ad.optInt("skip_time");
        this.clickUrl = ad.optString("click_url");
    }

    public String getReq_id() {
        return req_id;
    }

    public String getAdId() {
        return adId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public boolean isVideo() {
        return TYPE_VIDEO.equals(type);
    }

    public String getUrl() {
        return url;
    }

    /** Seconds the ad shows. */
    public int getDuration() {
        return duration;
    }

    /** Seconds after which the ad may be left. */
    public int getSkipTime() {
        return skipTime;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    /** The downloaded image of an image ad. */
    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
