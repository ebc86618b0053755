/*
 * Describes one ad slot: its id, type, on/off switch, list of ads, two sets of layout params, an
 * auth object and a changeable extra. The Builder is the normal way in: its build() checks that an
 * id and a type are present and fills in defaults for both layout params and for auth, so those
 * three getters never return null on a model made by build(). The ad list gets no default and may
 * be null. Extra is the only field that can change after construction.
 */
package dradelor.sdk.support.player.manager.model;

import dradelor.sdk.support.player.manager.ad.ADLayoutParams;
import dradelor.sdk.support.player.manager.auth.AuthModel;
import dradelor.sdk.support.player.manager.auth.IAuth;
import dradelor.sdk.support.player.manager.utils.Preconditions;

import java.util.List;

/**
 * DESC：AD position
 */
public class ADPositionModel implements IADPosition{
    /** AD position Id*/
    private final String          adPositionId;
    /** Enable AD*/
    private final boolean         support;
    /** AD List*/
    private final List<IAD> adList;
    /** Player view size*/
    private final ADLayoutParams       adLayoutParams;
    /** UI view size*/
    private final ADLayoutParams       adUILayoutParams;
    /** Auth*/
    private final IAuth           auth;
    /** AD position type*/
    private final ADPositionType  adPositionType;
    /** extra*/
    private       Object          extra;

    /**
     * This public constructor reads the builder as it is, so calling it without build() skips the
     * id and type checks and all the defaults.
     */
    public ADPositionModel(Builder builder){
        this.adPositionId       = builder.adPositionId;
        this.support            = builder.support;
        // The list reference is stored as given, not copied; later changes to that list through
        // the caller's reference show up in getADList.
        this.adList             = builder.adList;
        this.adLayoutParams     = builder.adLayoutParams;
        this.adUILayoutParams   = builder.adUILayoutParams;
        this.adPositionType     = builder.adPositionType;
        this.auth               = builder.auth;
        this.extra              = builder.extra;
    }

    @Override
    public ADLayoutParams getADLayoutParams() {
        return adLayoutParams;
    }

    @Override
    public List<IAD> getADList() {
        return adList;
    }

    @Override
    public String getADPositionId() {
        return adPositionId;
    }

    @Override
    public ADPositionType getADPositionType() {
        return adPositionType;
    }

    @Override
    public ADLayoutParams getADUILayoutParams() {
        return adUILayoutParams;
    }

    @Override
    public IAuth getAuth() {
        return auth;
    }

    @Override
    public Object getExtra() {
        return extra;
    }

    @Override
    public void setExtra(Object extra) {
        this.extra = extra;
    }

    @Override
    public boolean support() {
        return support;
    }

    @Override
    public String toString() {
        // The position id is printed under the label adId, and auth comes last, after extra.
        return "ADPositionModel{" +
                "adId='" + adPositionId + '\'' +
                ", support=" + support +
                ", adList=" + adList +
                ", adLayoutParams=" + adLayoutParams +
                ", adUILayoutParams=" + adUILayoutParams +
                ", adPositionType=" + adPositionType +
                ", extra=" + extra +
                ", auth=" + auth +
                '}';
    }

    public static class Builder{
        /** AD position Id*/
        private String          adPositionId;
        /** Enable AD*/
        private boolean         support;
        /** AD List*/
        private List<IAD>       adList;
        /** Player view size*/
        private ADLayoutParams       adLayoutParams;
        /** UI view size*/
        private ADLayoutParams       adUILayoutParams;
        /** AD position type*/
        private ADPositionType  adPositionType;
        /** Auth*/
        private IAuth           auth;
        /** extra*/
        private Object          extra;

        public ADPositionModel build(){
            // Both values go through Preconditions.checkArgument before any default is applied;
            // setADPositionId checks its own argument, but a builder whose setter was never called
            // still reaches this point with a null id.
            Preconditions.checkArgument(adPositionId != null);
            Preconditions.checkArgument(adPositionType != null);

            if (adLayoutParams == null){
                // Missing layout params become MATCH_PARENT both ways, so the layout getters never
                // return null.
                adLayoutParams = new ADLayoutParams(ADLayoutParams.MATCH_PARENT, ADLayoutParams.MATCH_PARENT);
            }

            // The UI params get the same default on their own, so setting only one of the two
            // layout params leaves the other at MATCH_PARENT in both directions.
            if (adUILayoutParams == null){
                adUILayoutParams = new ADLayoutParams(ADLayoutParams.MATCH_PARENT, ADLayoutParams.MATCH_PARENT);
            }

            // Missing auth becomes an AuthModel built with setSupport(false), so consumers always
            // get an auth object, marked as not supported.
            if (auth == null){
                auth = new AuthModel
                        .Builder()
                        .setSupport(false)
                        .build();
            }

            return new ADPositionModel(this);
        }

        public Builder setADPositionId(String adPositionId) {
            this.adPositionId = Preconditions.checkNotNull(adPositionId);
            return this;
        }

        public Builder setADLayoutParams(ADLayoutParams layoutParams) {
            this.adLayoutParams = layoutParams;
            return this;
        }

        public Builder setADList(List<IAD> adList) {
            this.adList = adList;
            return this;
        }

        public Builder setAdPositionType(ADPositionType adPositionType) {
            this.adPositionType = adPositionType;
            return this;
        }

        public Builder setAdUILayoutParams(ADLayoutParams adUILayoutParams) {
            this.adUILayoutParams = adUILayoutParams;
            return this;
        }

        public Builder setAuth(IAuth auth) {
            this.auth = auth;
            return this;
        }

        public Builder setExtra(Object extra) {
            this.extra = extra;
            return this;
        }

        /**
         * support starts as false, so a position built without this call reports support() as
         * false.
         */
        public Builder setSupport(boolean support) {
            this.support = support;
            return this;
        }
    }

}
