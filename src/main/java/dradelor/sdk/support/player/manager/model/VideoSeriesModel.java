/*
 * Holds one playable episode: its id, name, type, play URL, start and stop positions, interception
 * settings, URL parser and auth. The constructor copies every field from a Builder, and
 * Builder.build() first checks that id and type are set and fills defaults for positions,
 * interception and auth. Most fields are final; only playUrl and enabled can change later, through
 * setPlayUrl and setEnabled. Equality and hash code depend on seriesId alone, so two episodes with
 * the same id but different URLs or indexes compare equal.
 */
package dradelor.sdk.support.player.manager.model;

import dradelor.sdk.support.player.manager.auth.AuthModel;
import dradelor.sdk.support.player.manager.auth.IAuth;
import dradelor.sdk.support.player.manager.parser.IUrlParser;
import dradelor.sdk.support.player.manager.utils.Preconditions;

public class VideoSeriesModel implements IVideoSeries {

    private final String seriesId;
    private final String seriesName;
    private final VideoTypeModel videoType;
    /**
     * Not final, because setPlayUrl can replace it after construction; build() supplies no
     * default, so it stays null unless the builder or the setter provides one.
     */
    private IPlayUrl playUrl;
    private final IPosition startPosition;
    private final IPosition stopPosition;
    /**
     * Opaque payload stored and returned unchanged; nothing in this class reads it.
     */
    private final Object extra;
    private final int index;
    private final ISeriesIntercepted intercepted;
    private final IUrlParser urlParser;
    private final IAuth auth;
    /**
     * The only mutable flag here; it starts from the builder, which defaults it to true.
     */
    private boolean enabled;

    /**
     * Copies builder fields as they are; a Builder passed here without going through build() skips
     * the id/type check and the defaults, so positions, intercepted and auth may be null.
     */
    public VideoSeriesModel(Builder builder) {
        this.seriesId = builder.seriesId;
        this.seriesName = builder.seriesName;
        this.videoType = builder.videoType;
        this.playUrl = builder.playUrl;
        this.startPosition = builder.startPosition;
        this.stopPosition = builder.stopPosition;
        this.extra = builder.extra;
        this.index = builder.index;
        this.intercepted = builder.intercepted;
        this.urlParser = builder.urlParser;
        this.auth = builder.auth;
        this.enabled = builder.enabled;
    }

    @Override
    public IAuth getAuth() {
        // When built through build(), this is never null: the default is an AuthModel with support
        // set to false.
        return auth;
    }

    @Override
    public Object getExtra() {
        return extra;
    }

    @Override
    public String getId() {
        return seriesId;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public ISeriesIntercepted getIntercepted() {
        return intercepted;
    }

    @Override
    public IPlayUrl getPlayUrl() {
        return playUrl;
    }

    @Override
    public String getSeriesName() {
        return seriesName;
    }

    @Override
    public IPosition getStartPosition() {
        return startPosition;
    }

    @Override
    public IPosition getStopPosition() {
        return stopPosition;
    }

    @Override
    public IUrlParser getUrlParser() {
        // build() gives no default parser, so this may be null.
        return urlParser;
    }

    @Override
    public VideoTypeModel getVideoType() {
        return videoType;
    }

    /**
     * 分集状态，是否可用
     *
     * @return true为可用
     */
    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 设置分集状态，是否可用
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setPlayUrl(IPlayUrl playUrl) {
        this.playUrl = playUrl;
    }

    /**
     * Collects values through chained setters, each returning this same Builder, and then build()
     * creates the model.
     */
    public static class Builder {

        private VideoTypeModel videoType;
        private String seriesId;
        private String seriesName;
        private IPlayUrl playUrl;
        private IPosition startPosition;
        private IPosition stopPosition;
        private Object extra;
        /**
         * Defaults to 0 when setIndex is never called.
         */
        private int index;
        private ISeriesIntercepted intercepted;
        private IUrlParser urlParser;
        private IAuth auth;
        private boolean enabled = true;

        public VideoSeriesModel build() {
            // The setters validate id and type, but a setter that is never called leaves its field
            // null, so build() checks both again here.
            Preconditions.checkArgument(seriesId != null && videoType != null);
            if (startPosition == null) {
                // Default start position: playWithPosition false at position 0L; the stop position
                // below gets the same default.
                startPosition = new PositionModel.Builder().playWithPosition(false)
                        .setPosition(0L).build();
            }
            if (stopPosition == null) {
                stopPosition = new PositionModel.Builder().playWithPosition(false)
                        .setPosition(0L).build();
            }
            if (intercepted == null) {
                // Default interception settings come from an empty SeriesInterceptedModel builder.
                intercepted = new SeriesInterceptedModel.Builder().build();
            }
            if (auth == null) {
                auth = new AuthModel.Builder().setSupport(false).build();
            }
            // The defaults are stored in this builder's own fields, so calling build() twice
            // shares the same default position, interception and auth instances.
            return new VideoSeriesModel(this);
        }

        public Builder setAuth(IAuth auth) {
            this.auth = auth;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setExtra(Object extra) {
            this.extra = extra;
            return this;
        }

        public Builder setId(String seriesId) {
            // Stores the value returned by checkNotEmptyString, so an empty id is rejected when it
            // is set, not later in build().
            this.seriesId = Preconditions.checkNotEmptyString(seriesId);
            return this;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setIntercepted(ISeriesIntercepted intercepted) {
            this.intercepted = intercepted;
            return this;
        }

        public Builder setPlayUrl(IPlayUrl playUrl) {
            this.playUrl = playUrl;
            return this;
        }

        public Builder setStartPosition(IPosition startPosition) {
            this.startPosition = startPosition;
            return this;
        }

        public Builder setStopPosition(IPosition stopPosition) {
            this.stopPosition = stopPosition;
            return this;
        }

        public Builder setUrlParser(IUrlParser urlParser) {
            this.urlParser = urlParser;
            return this;
        }

        /**
         * No check is made; the name may be null or empty.
         */
        public Builder setVideoSeriesName(String name) {
            this.seriesName = name;
            return this;
        }

        public Builder setVideoType(VideoTypeModel videoType) {
            this.videoType = Preconditions.checkNotNull(videoType);
            return this;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison makes an instance of a subclass unequal to a plain
        // VideoSeriesModel even when the ids match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VideoSeriesModel that = (VideoSeriesModel) o;

        // Null-safe id comparison: episodes "ep1" at index 0 and "ep1" at index 3 are equal, and
        // two null ids are also equal.
        return seriesId != null ? seriesId.equals(that.seriesId) : that.seriesId == null;

    }

    @Override
    public int hashCode() {
        // Matches equals: it hashes only seriesId, and a null id hashes to 0.
        return seriesId != null ? seriesId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "VideoSeriesModel{" +
                "index=" + index +
                ", id='" + seriesId + '\'' +
                ", seriesName='" + seriesName + '\'' +
                ", videoType=" + videoType +
                ", startPosition=" + startPosition +
                ", stopPosition=" + stopPosition +
                ", intercepted=" + intercepted +
                ", extra=" + extra +
                ", urlParser=" + urlParser +
                ", auth=" + auth +
                ", playUrl=" + playUrl +
                ", enabled=" + enabled +
                '}';
    }
}
