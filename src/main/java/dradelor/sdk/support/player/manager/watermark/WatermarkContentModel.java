/*
 * Immutable watermark content created through its nested Builder. Builder setters record the id,
 * URL, layout params and type, and build copies them into final fields. Fields never set on the
 * builder stay null, so every getter may return null. The WatermarkLayoutParams object is shared
 * by reference and has public fields, so it can still change after build.
 */
package dradelor.sdk.support.player.manager.watermark;

public class WatermarkContentModel implements IWatermarkContent {

    private final String watermarkId;

    private final String watermarkUrl;

    private final WatermarkLayoutParams watermarkLayoutParams;

    private final WatermarkType watermarkType;

    /**
     * Reads the builder's private fields directly; changing the builder afterwards does not affect
     * this instance.
     */
    public WatermarkContentModel(Builder builder) {
        this.watermarkId = builder.watermarkId;
        this.watermarkUrl = builder.watermarkUrl;
        this.watermarkLayoutParams = builder.watermarkLayoutParams;
        this.watermarkType = builder.watermarkType;
    }

    @Override
    public String getWatermarkId() {
        return watermarkId;
    }

    @Override
    public WatermarkLayoutParams getWatermarkLayoutParams() {
        return watermarkLayoutParams;
    }

    @Override
    public WatermarkType getWatermarkType() {
        return watermarkType;
    }

    @Override
    public String getWatermarkUrl() {
        return watermarkUrl;
    }

    @Override
    public String toString() {
        return "WatermarkContentModel{" +
                "watermarkId='" + watermarkId + '\'' +
                ", watermarkUrl='" + watermarkUrl + '\'' +
                ", watermarkLayoutParams=" + watermarkLayoutParams +
                ", watermarkType=" + watermarkType +
                '}';
    }

    public static class Builder {
        private String watermarkId;

        private String watermarkUrl;

        private WatermarkLayoutParams watermarkLayoutParams;

        private WatermarkType watermarkType;

        public Builder() {
        }

        /**
         * Each setter returns the same builder so calls can be chained, and a later call for the
         * same field overwrites the earlier value.
         */
        public Builder setWatermarkId(String watermarkId) {
            this.watermarkId = watermarkId;
            return this;
        }

        public Builder setWatermarkUrl(String watermarkUrl) {
            this.watermarkUrl = watermarkUrl;
            return this;
        }

        public Builder setWatermarkLayoutParams(WatermarkLayoutParams watermarkLayoutParams) {
            this.watermarkLayoutParams = watermarkLayoutParams;
            return this;
        }

        public Builder setWatermarkType(WatermarkType watermarkType) {
            this.watermarkType = watermarkType;
            return this;
        }

        /**
         * Can be called more than once; each call makes a new model from the builder's current
         * values.
         */
        public WatermarkContentModel build() {
            return new WatermarkContentModel(this);
        }
    }
}
