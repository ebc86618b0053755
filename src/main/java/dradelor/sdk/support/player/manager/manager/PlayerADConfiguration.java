/*
 * Holds the ad settings in final fields copied from a Builder when it is built, so later Builder
 * changes do not reach a built configuration. The support checks let callers ask before reading a
 * position, since a getter may return null wherever its check answers false.
 */
package dradelor.sdk.support.player.manager.manager;

import dradelor.sdk.support.player.manager.ad.ADDataProvider;
import dradelor.sdk.support.player.manager.model.IADPosition;

/**
 * 广告配置: the data provider and the front, middle, paused and complete ad positions. A kind of
 * ad is supported when its position is set and supports it.
 */
public class PlayerADConfiguration {
    private final ADDataProvider dataProvider;
    private final IADPosition frontAD;
    private final IADPosition middleAD;
    private final IADPosition pausedAD;
    private final IADPosition completeAD;

    /**
     * Public, so a configuration can also be made straight from a Builder; any Builder field left
     * unset stays null here.
     */
    public PlayerADConfiguration(Builder builder) {
        this.dataProvider = builder.dataProvider;
        this.frontAD = builder.frontAD;
        this.middleAD = builder.middleAD;
        this.pausedAD = builder.pausedAD;
        this.completeAD = builder.completeAD;
    }

    public ADDataProvider getDataProvider() {
        // May be null, since no builder step requires a provider.
        return dataProvider;
    }

    public boolean supportFrontAD() {
        // Each support check calls support() again, so the answer follows the position at the time
        // of the call.
        return frontAD != null && frontAD.support();
    }

    public IADPosition getFrontAD() {
        return frontAD;
    }

    public boolean supportMiddleAD() {
        return middleAD != null && middleAD.support();
    }

    public IADPosition getMiddleAD() {
        return middleAD;
    }

    public boolean supportPausedAD() {
        return pausedAD != null && pausedAD.support();
    }

    public IADPosition getPausedAD() {
        return pausedAD;
    }

    public boolean supportCompleteAD() {
        return completeAD != null && completeAD.support();
    }

    public IADPosition getCompleteAD() {
        return completeAD;
    }

    /**
     * Setters return the builder for chaining. Calling a setter twice keeps the last value, and
     * each call to build gives a new configuration.
     */
    public static class Builder {
        private ADDataProvider dataProvider;
        private IADPosition frontAD;
        private IADPosition middleAD;
        private IADPosition pausedAD;
        private IADPosition completeAD;

        public Builder setDataProvider(ADDataProvider dataProvider) {
            this.dataProvider = dataProvider;
            return this;
        }

        public Builder setFrontAD(IADPosition frontAD) {
            this.frontAD = frontAD;
            return this;
        }

        public Builder setMiddleAD(IADPosition middleAD) {
            this.middleAD = middleAD;
            return this;
        }

        public Builder setPausedAD(IADPosition pausedAD) {
            this.pausedAD = pausedAD;
            return this;
        }

        public Builder setCompleteAD(IADPosition completeAD) {
            this.completeAD = completeAD;
            return this;
        }

        public PlayerADConfiguration build() {
            return new PlayerADConfiguration(this);
        }
    }
}
