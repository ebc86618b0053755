package tv.scene.extscreenad.net.bean;

/**
 * A point (mid-play) ad request: the video, its episode, the play time in seconds, the content tag
 * and the ad position that answers it.
 */
public class PointInfo {

    private final String v_id;
    private final String h_id;
    private final int point_time;
    private final String tag_id;
    private final String ad_id;

    public PointInfo(String v_id, String h_id, int point_time, String tag_id, String ad_id) {
        this.v_id = v_id;
        this.h_id = h_id;
        this.point_time = point_time;
        this.tag_id = tag_id;
        this.ad_id = ad_id;
    }

    public String getV_id() {
        return v_id;
    }

    public String getH_id() {
        return h_id;
    }

    public int getPoint_time() {
        return point_time;
    }

    public String getTag_id() {
        return tag_id;
    }

    public String getAd_id() {
        return ad_id;
    }
}
