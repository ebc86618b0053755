/*
 * Watermark description built through its nested Builder. The default resource, provider params
 * and support flag are fixed at build time. Content and extra stay settable, so a model can be
 * built without content and have it attached later through setWatermarkContent. Values never set
 * on the builder default to null, 0 and false.
 */
package dradelor.sdk.support.player.manager.watermark;

public class WatermarkModel implements IWatermark {
    /**
     * Not final because setWatermarkContent can replace it; stays null if neither the builder nor
     * the setter supplied content.
     */
    private IWatermarkContent watermarkContent;

    /**
     * 0 when the builder never set it.
     */
    private final int defaultWatermarkResource;

    private final IWatermarkProviderParams providerParams;

    /**
     * false unless setSupport(true) was called on the builder.
     */
    private final boolean supported;

    private Object extra;

    /**
     * Reads the builder's private fields directly; later changes to the builder do not affect this
     * model.
     */
    public WatermarkModel(Builder builder) {
        this.watermarkContent = builder.watermarkContent;
        this.defaultWatermarkResource = builder.defaultWatermarkResource;
        this.providerParams = builder.providerParams;
        this.supported = builder.supported;
        this.extra = builder.extra;
    }

    @Override
    public int getDefaultWatermarkResource() {
        return defaultWatermarkResource;
    }

    @Override
    public Object getExtra() {
        return extra;
    }

    @Override
    public IWatermarkProviderParams getProviderParams() {
        return providerParams;
    }

    @Override
    public IWatermarkContent getWatermarkContent() {
        return watermarkContent;
    }

    @Override
    public void setExtra(Object extra) {
        this.extra = extra;
    }

    @Override
    public void setWatermarkContent(IWatermarkContent watermarkContent) {
        this.watermarkContent = watermarkContent;
    }

    @Override
    public boolean support() {
        return supported;
    }

    @Override
    public String toString() {
        return "WatermarkModel{" +
                "watermarkContent=" + watermarkContent +
                ", defaultWatermarkResource=" + defaultWatermarkResource +
                ", providerParams=" + providerParams +
                ", support=" + supported +
                ", extra=" + extra +
                '}';
    }

    /**
     * Setters overwrite earlier values and return this for chaining. build can be called
     * repeatedly, and each result takes the current values.
     */
    public static class Builder {

        private IWatermarkContent watermarkContent;

        private int defaultWatermarkResource;

        private IWatermarkProviderParams providerParams;

        private boolean supported;

        private Object extra;

        public Builder() {

        }

        public Builder setWatermarkContent(IWatermarkContent watermarkContent) {
            this.watermarkContent = watermarkContent;
            return this;
        }

        public Builder setDefaultWatermarkResource(int defaultWatermarkResource) {
            this.defaultWatermarkResource = defaultWatermarkResource;
            return this;
        }

        public Builder setProviderParams(IWatermarkProviderParams providerParams) {
            this.providerParams = providerParams;
            return this;
        }

        public Builder setSupport(boolean supported) {
            this.supported = supported;
            return this;
        }

        public Builder setExtra(Object extra) {
            this.extra = extra;
            return this;
        }

        public WatermarkModel build() {
            return new WatermarkModel(this);
        }
    }
}
