/*
 * Data holder for one ad, built through its Builder and read through the IAD interface. The
 * Builder collects the id, position, duration, URL, view, close rules, type and an extra object,
 * and build() passes them to the model without further checks. After construction only the URL can
 * change, through setADUrl.
 */
package dradelor.sdk.support.player.manager.model;

import android.view.View;

import dradelor.sdk.support.player.manager.ad.ADTypeModel;
import dradelor.sdk.support.player.manager.utils.Preconditions;

/**
 * DESC：AD Model
 */
public class ADModel implements IAD{
    /** ADId*/
    private final String          adId;
    /** AD position*/
    private final int            adPosition;
    /** AD duration*/
    private final int            adDuration;
    /** AD Url*/
    private       String          adUrl;
    /** AD view*/
    private final View            adView;
    /** Can closed AD*/
    private final boolean         canClosed;
    /** canClosed Time*/
    private final int             canClosedTime;
    /** AD Type*/
    private final ADTypeModel     adType;
    /** extra*/
    private final Object          extra;

    /**
     * Copies every field from the builder by reference, so the View and extra object are shared
     * with whatever the builder's caller passed in.
     */
    public ADModel(Builder builder){
        this.adId           = builder.adId;
        this.adPosition    = builder.adPosition;
        this.adDuration    = builder.adDuration;
        this.adUrl          = builder.adUrl;
        this.canClosed      = builder.canClosed;
        this.canClosedTime  = builder.canClosedTime;
        this.adType         = builder.adType;
        this.adView         = builder.adView;
        this.extra          = builder.extra;
    }

    @Override
    public boolean canClosed() {
        return canClosed;
    }

    @Override
    public int canClosedTime() {
        return canClosedTime;
    }

    @Override
    public int getADDuration() {
        return adDuration;
    }

    @Override
    public String getADId() {
        return adId;
    }

    @Override
    public int getADPosition() {
        return adPosition;
    }

    @Override
    public ADTypeModel getADType() {
        return adType;
    }

    @Override
    public String getADUrl() {
        return adUrl;
    }

    @Override
    public View getADView() {
        return adView;
    }

    @Override
    public Object getExtra() {
        return extra;
    }

    /**
     * This is the only mutator, and adUrl is the only non-final field, so callers can swap the URL
     * after build while the id, timing and view stay fixed.
     */
    @Override
    public void setADUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    /**
     * adView is left out of the string, so logging a model never calls the View's own toString.
     */
    @Override
    public String toString() {
        return "ADModel{" +
                "id='" + adId + '\'' +
                ", position=" + adPosition +
                ", duration=" + adDuration +
                ", url='" + adUrl + '\'' +
                ", adCanClosed=" + canClosed +
                ", canClosedTime=" + canClosedTime +
                ", type=" + adType +
                ", extra=" + extra +
                '}';
    }

    public static class Builder{
        /** ADId*/
        private String          adId;
        /** AD position*/
        private int             adPosition;
        /** AD duration*/
        private int             adDuration;
        /** AD Url*/
        private String          adUrl;
        /** AD view*/
        private View            adView;
        /** Can closed AD*/
        private boolean         canClosed;
        /** canClosed Time*/
        private int             canClosedTime;
        /** AD Type*/
        private ADTypeModel     adType;
        /** extra*/
        private Object          extra;

        /**
         * No validation happens here: fields that were never set keep Java defaults, so an ad
         * built without setADId has a null id and one built without setADDuration has a duration
         * of 0.
         */
        public ADModel build(){
            return new ADModel(this);
        }

        public Builder setADCanClose(boolean canClosed) {
            this.canClosed = canClosed;
            return this;
        }

        /**
         * canClosedTime is stored independently of canClosed; nothing ties the two together, so a
         * time can be set on an ad that cannot be closed.
         */
        public Builder setADCanCloseTime(int canClosedTime) {
            this.canClosedTime = canClosedTime;
            return this;
        }

        public Builder setADDuration(int adDuration) {
            this.adDuration = adDuration;
            return this;
        }

        /**
         * Only adId passes through Preconditions.checkNotNull; the other setters store their
         * argument unchanged, null or any int included.
         */
        public Builder setADId(String adId) {
            this.adId = Preconditions.checkNotNull(adId);
            return this;
        }

        /**
         * Position is stored as given with no range check, so negative values survive build.
         */
        public Builder setADPosition(int position) {
            this.adPosition = position;
            return this;
        }

        public Builder setADType(ADTypeModel adType) {
            this.adType = adType;
            return this;
        }

        public Builder setADUrl(String adUrl) {
            this.adUrl = adUrl;
            return this;
        }

        public Builder setADView(View adView) {
            this.adView = adView;
            return this;
        }

        public Builder setExtra(Object extra) {
            this.extra = extra;
            return this;
        }
    }

}
