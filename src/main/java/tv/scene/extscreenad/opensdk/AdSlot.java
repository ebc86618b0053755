package tv.scene.extscreenad.opensdk;

import tv.scene.extscreenad.net.bean.PointInfo;

/**
 * An ad request: the ad position (code id), how many ads, the media playing and, for a point ad,
 * its point.
 */
public class AdSlot {

    private String codeId;
    private int adCount = 1;
    private String mediaId;
    private String playProgress;
    private String adCreativesProtocol;
    private String extPackageName;
    private String[] key;
    private int type;
    private String[] tag;
    private PointInfo pointInfo;

    public String getCodeId() {
        return codeId;
    }

    public int getAdCount() {
        return adCount;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getPlayProgress() {
        return playProgress;
    }

    public String getAdCreativesProtocol() {
        return adCreativesProtocol;
    }

    public String getExtPackageName() {
        return extPackageName;
    }

    public String[] getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    public String[] getTag() {
        return tag;
    }

    public PointInfo getPointInfo() {
        return pointInfo;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setMediaId(String mediaId) {
            slot.mediaId = mediaId;
            return this;
        }

        public Builder setPlayProgress(String playProgress) {
            slot.playProgress = playProgress;
            return this;
        }

        public Builder setAdCreativesProtocol(String protocol) {
            slot.adCreativesProtocol = protocol;
            return this;
        }

        public Builder setExtPackageName(String extPackageName) {
            slot.extPackageName = extPackageName;
            return this;
        }

        public Builder setTag(String[] tag) {
            slot.tag = tag;
            return this;
        }

        public Builder setPointInfo(PointInfo pointInfo) {
            slot.pointInfo = pointInfo;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
