/*
 * Pairs an opaque params object with a ProviderType, both fixed at construction. The Builder
 * checks neither value, so either may be null. There are no setters, so a built instance cannot
 * change which references it holds.
 */
package dradelor.sdk.support.player.manager.parser;

import dradelor.sdk.support.player.manager.provider.ProviderType;

/**
 * Description: {@link IUrlProviderParams} Model
 */
public class UrlProviderParamsModel implements IUrlProviderParams {
    private final Object params;
    private final ProviderType providerType;

    public UrlProviderParamsModel(Builder builder) {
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
        // Prints both fields; a null params or type appears as the text null.
        return "ParserParamsModel{" +
                "params=" + params +
                ", type='" + providerType + '\'' +
                '}';
    }

    public static class Builder {
        private Object params;
        private ProviderType providerType;

        /**
         * Copies whatever was set without checks; either field may be null.
         */
        public UrlProviderParamsModel build() {
            return new UrlProviderParamsModel(this);
        }

        public Builder setParams(Object params) {
            this.params = params;
            return this;
        }

        public Builder setType(ProviderType type) {
            this.providerType = type;
            return this;
        }
    }
}
