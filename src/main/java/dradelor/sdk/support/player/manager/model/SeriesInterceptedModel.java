/*
 * Holds four independent flags for a series, one each for the pre, middle, pause and end ad
 * points. The Builder starts every flag at true, so a series built without any builder calls has
 * all four set. Each flag can be changed later through its own setter, and no flag reads or
 * changes another.
 */
package dradelor.sdk.support.player.manager.model;

/**
 * DESC: Series Intercepted Model
 */
public class SeriesInterceptedModel implements ISeriesIntercepted{
    /** Intercepted place ahead AD*/
    private boolean canPreIntercepted;
    /** Intercepted place middle AD*/
    private boolean canMiddleIntercepted;
    /** Intercepted place pause AD*/
    private boolean canPauseIntercepted;
    /** Intercepted place end AD*/
    private boolean canEndIntercepted;

    /**
     * Copies the four builder values one to one; the model keeps no reference to the builder.
     */
    public SeriesInterceptedModel(Builder builder){
        this.canPreIntercepted = builder.canPreIntercepted;
        this.canMiddleIntercepted = builder.canMiddleIntercepted;
        this.canPauseIntercepted = builder.canPauseIntercepted;
        this.canEndIntercepted = builder.canEndIntercepted;
    }

    @Override
    public boolean canEndIntercepted() {
        return canEndIntercepted;
    }

    @Override
    public boolean canMiddleIntercepted() {
        return canMiddleIntercepted;
    }

    @Override
    public boolean canPauseIntercepted() {
        return canPauseIntercepted;
    }

    @Override
    public boolean canPreIntercepted() {
        return canPreIntercepted;
    }

    /**
     * Setters change this model only; the builder that produced it keeps its own values, so
     * building again from it gives the original flags.
     */
    @Override
    public void setCanEndIntercepted(boolean canEndIntercepted) {
        this.canEndIntercepted = canEndIntercepted;
    }

    @Override
    public void setCanMiddleIntercepted(boolean canMiddleIntercepted) {
        this.canMiddleIntercepted = canMiddleIntercepted;
    }

    @Override
    public void setCanPauseIntercepted(boolean canPauseIntercepted) {
        this.canPauseIntercepted = canPauseIntercepted;
    }

    @Override
    public void setCanPreIntercepted(boolean canPreIntercepted) {
        this.canPreIntercepted = canPreIntercepted;
    }

    @Override
    public String toString() {
        // Prints the flags in the order pre, middle, pause, end, which differs from the order of
        // the getters above.
        return "SeriesInterceptedModel{" +
                "canPreIntercepted=" + canPreIntercepted +
                ", canMiddleIntercepted=" + canMiddleIntercepted +
                ", canPauseIntercepted=" + canPauseIntercepted +
                ", canEndIntercepted=" + canEndIntercepted +
                '}';
    }

    public static class Builder{
        /** Intercepted place ahead AD*/
        private boolean canPreIntercepted       = true;
        /** Intercepted place middle AD*/
        private boolean canMiddleIntercepted    = true;
        /** Intercepted place pause AD*/
        private boolean canPauseIntercepted     = true;
        /** Intercepted place end AD*/
        private boolean canEndIntercepted       = true;

        /**
         * A fresh Builder yields all four flags true; passing false to the matching builder method
         * turns a point off, for example canPauseIntercepted(false) leaves pre, middle and end
         * true.
         */
        public SeriesInterceptedModel build(){
            return new SeriesInterceptedModel(this);
        }

        /**
         * Builder methods share the getters' names but set rather than read; each returns the same
         * builder for chaining.
         */
        public Builder canEndIntercepted(boolean canEndIntercepted) {
            this.canEndIntercepted = canEndIntercepted;
            return this;
        }

        public Builder canMiddleIntercepted(boolean canMiddleIntercepted) {
            this.canMiddleIntercepted = canMiddleIntercepted;
            return this;
        }

        public Builder canPauseIntercepted(boolean canPauseIntercepted) {
            this.canPauseIntercepted = canPauseIntercepted;
            return this;
        }

        public Builder canPreIntercepted(boolean canPreIntercepted) {
            this.canPreIntercepted = canPreIntercepted;
            return this;
        }
    }

}
