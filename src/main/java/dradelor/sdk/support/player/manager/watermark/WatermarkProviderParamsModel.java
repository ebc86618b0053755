/*
 * Immutable provider parameters built through its nested Builder that pair an untyped payload with
 * a ProviderType. Both stay null when the builder never set them.
 */
package dradelor.sdk.support.player.manager.watermark;

import dradelor.sdk.support.player.manager.provider.ProviderType;

public class WatermarkProviderParamsModel implements IWatermarkProviderParams {

    private final Object params;
    private final ProviderType providerType;

    public WatermarkProviderParamsModel(Builder builder) {
        this.params = builder.params;
        this.providerType = builder.providerType;
    }

    @Override
    public Object getParams() {
        return params;
    }

    @Override
    public ProviderType getProviderType() {
        return providerType;
    }

    @Override
    public String toString() {
        // The provider type is wrapped in single quotes; a missing type shows as type='null'.
        return "WatermarkProviderParamsModel{" +
                "params=" + params +
                ", type='" + providerType + '\'' +
                '}';
    }

    public static class Builder {

        private Object params;

        private ProviderType providerType;

        public Builder() {

        }

        public Builder setParams(Object params) {
            this.params = params;
            return this;
        }

        public Builder setProviderType(ProviderType providerType) {
            this.providerType = providerType;
            return this;
        }

        /**
         * Each call returns a new instance with the builder's current values.
         */
        public WatermarkProviderParamsModel build() {
            return new WatermarkProviderParamsModel(this);
        }
    }
}
