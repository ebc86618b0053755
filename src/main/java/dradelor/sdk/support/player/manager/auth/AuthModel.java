/*
 * Bundles an authorization request with its outcome: the support flag, the provider parameters,
 * the returned content and a free-form extra. The Builder sets all four once. supported and
 * providerParams stay fixed after that, while authContent and extra can be replaced through
 * setters. So a model can be built before the answer arrives and receive it later.
 */
package dradelor.sdk.support.player.manager.auth;

public class AuthModel implements IAuth {

    private final boolean supported;
    /**
     * Not final and possibly null until the builder or setAuthContent supplies it.
     */
    private IAuthContent authContent;
    private Object extra;
    private final IAuthProviderParams providerParams;

    public AuthModel(Builder builder) {
        this.supported = builder.supported;
        this.extra = builder.extra;
        this.providerParams = builder.providerParams;
        this.authContent = builder.authContent;
    }

    @Override
    public IAuthContent getAuthContent() {
        return authContent;
    }


    @Override
    public Object getExtra() {
        return extra;
    }


    @Override
    public IAuthProviderParams getProviderParams() {
        return providerParams;
    }


    /**
     * Overwrites the content without checks, so a null argument clears it.
     */
    @Override
    public void setAuthContent(IAuthContent authContent) {
        this.authContent = authContent;
    }


    @Override
    public void setExtra(Object extra) {
        this.extra = extra;
    }


    @Override
    public boolean support() {
        return supported;
    }


    /**
     * Nested objects are printed through their own toString, so the provider params and content
     * show their fields here too.
     */
    @Override
    public String toString() {
        return "AuthModel{" +
                "support=" + supported +
                ", extra=" + extra +
                ", authProviderParams=" + providerParams +
                ", authContent=" + authContent +
                '}';
    }


    public static class Builder {

        private boolean supported;
        private IAuthContent authContent;
        private Object extra;
        private IAuthProviderParams providerParams;

        /**
         * supported defaults to false and the other fields to null, so support() is false unless
         * setSupport(true) is called.
         */
        public Builder() {
            supported = false;
        }


        public Builder setAuthContent(IAuthContent authContent) {
            this.authContent = authContent;
            return this;
        }


        public Builder setAuthProviderParams(IAuthProviderParams authProviderParams) {
            this.providerParams = authProviderParams;
            return this;
        }


        public Builder setExtra(Object extra) {
            this.extra = extra;
            return this;
        }


        public Builder setSupport(boolean support) {
            this.supported = support;
            return this;
        }


        public AuthModel build() {
            return new AuthModel(this);
        }
    }
}
