/*
 * Immutable pair of an untyped parameter object and the ProviderType it targets, set once through
 * the Builder and read through IAuthProviderParams. Both values are copied from the builder when
 * the object is constructed.
 */
package dradelor.sdk.support.player.manager.auth;

import dradelor.sdk.support.player.manager.provider.ProviderType;

public class AuthProviderParamsModel implements IAuthProviderParams {

    private final Object params;
    private final ProviderType providerType;

    public AuthProviderParamsModel(Builder builder) {
        params = builder.params;
        providerType = builder.providerType;
    }


    @Override
    public Object getParams() {
        return params;
    }


    @Override
    public ProviderType getProviderType() {
        return providerType;
    }


    /**
     * Prints both fields, so null params or type show up as null.
     */
    @Override
    public String toString() {
        return "AuthProviderParamsModel{" +
                "params=" + params +
                ", type=" + providerType +
                '}';
    }


    /**
     * Nothing is given a default, so params or providerType left unset stay null in the built
     * object.
     */
    public static class Builder {

        private Object params;
        private ProviderType providerType;


        public Builder setParams(Object params) {
            this.params = params;
            return this;
        }


        public Builder setProviderType(ProviderType providerType) {
            this.providerType = providerType;
            return this;
        }


        public AuthProviderParamsModel build() {
            return new AuthProviderParamsModel(this);
        }
    }
}
