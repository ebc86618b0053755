/*
 * Immutable result of an authorization check, a granted flag plus a free watch time, made through
 * the nested Builder and read through IAuthContent. The constructor copies the builder's fields
 * once, so changing the builder later leaves built objects as they are.
 */
package dradelor.sdk.support.player.manager.auth;

public class AuthContentModel implements IAuthContent {

    private final boolean authorized;
    private final long freeWatchTime;


    public AuthContentModel(Builder builder) {
        authorized = builder.authorized;
        freeWatchTime = builder.freeWatchTime;
    }


    @Override
    public long freeWatchTime() {
        return freeWatchTime;
    }


    @Override
    public boolean isAuthorized() {
        return authorized;
    }


    @Override
    public String toString() {
        return "AuthContentModel{" +
                "isAuthorized=" + authorized +
                ", freeWatchTime=" + freeWatchTime +
                '}';
    }


    public static class Builder {

        private boolean authorized;
        private long freeWatchTime;

        /**
         * authorized starts false and freeWatchTime starts at 0 unless set, so a bare build()
         * gives an unauthorized result with no free time.
         */
        public Builder() {
            authorized = false;
        }


        public Builder setAuthorized(boolean authorized) {
            this.authorized = authorized;
            return this;
        }


        public Builder setFreeWatchTime(long freeWatchTime) {
            this.freeWatchTime = freeWatchTime;
            return this;
        }


        public AuthContentModel build() {
            return new AuthContentModel(this);
        }
    }
}
