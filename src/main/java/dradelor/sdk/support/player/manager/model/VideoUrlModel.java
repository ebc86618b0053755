/*
 * Describes one concrete playable address: id, URL string, source, duration, definition, URL type,
 * watermark and parser. Builder.build() fills defaults for watermark, definition, parser and URL
 * type before the constructor copies the builder field by field. Only url and watermark can change
 * after construction, through their setters. There is no equals or hashCode override, so instances
 * are compared by identity.
 */
package dradelor.sdk.support.player.manager.model;

import dradelor.sdk.support.player.manager.definition.Definition;
import dradelor.sdk.support.player.manager.parser.IUrlParser;
import dradelor.sdk.support.player.manager.parser.UrlParserModel;
import dradelor.sdk.support.player.manager.utils.Preconditions;
import dradelor.sdk.support.player.manager.watermark.IWatermark;
import dradelor.sdk.support.player.manager.watermark.WatermarkModel;

public class VideoUrlModel implements IVideoUrl {

    private final String id;
    /**
     * Mutable because setUrl can overwrite it after construction.
     */
    private String url;
    private final UrlSource source;
    /**
     * Stays -1 unless setDuration is called, so an explicit 0 is distinguishable from an unset
     * value.
     */
    private final long duration;
    private final Object extra;
    private final IUrlParser urlParser;
    private IWatermark watermark;
    private final Definition definition;
    private final PlayUrlTypeModel urlType;

    public VideoUrlModel(Builder builder) {
        this.id = builder.id;
        this.url = builder.url;
        this.source = builder.source;
        this.extra = builder.extra;
        this.duration = builder.duration;
        this.urlParser = builder.urlParser;
        this.watermark = builder.watermark;
        this.definition = builder.definition;
        this.urlType = builder.urlType;
    }

    @Override
    public Definition getDefinition() {
        return definition;
    }

    /**
     * 获取视频url时长
     */
    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public Object getExtra() {
        return extra;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public UrlSource getSource() {
        return source;
    }

    @Override
    public String getUrl() {
        // May be null: build() does not require setVideoUrl to have been called.
        return url;
    }

    @Override
    public IUrlParser getUrlParser() {
        return urlParser;
    }

    @Override
    public PlayUrlTypeModel getUrlType() {
        return urlType;
    }

    @Override
    public IWatermark getWatermark() {
        return watermark;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setWatermark(IWatermark watermark) {
        this.watermark = watermark;
    }

    @Override
    public String toString() {
        return "VideoUrlModel{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", source=" + source +
                ", duration=" + duration +
                ", extra=" + extra +
                ", urlParser=" + urlParser +
                ", watermark=" + watermark +
                ", definition=" + definition +
                ", playUrlType=" + urlType +
                '}';
    }

    public static class Builder {

        private String id;
        private String url;
        private UrlSource source;
        /**
         * -1 is the value kept when setDuration is never called.
         */
        private long duration = -1;
        private Object extra;
        private IUrlParser urlParser;
        private IWatermark watermark;
        private Definition definition;
        private PlayUrlTypeModel urlType;

        /**
         * Defaults: a watermark with support false, Definition.SD, a UrlParserModel with support
         * false, and REAL_URL_VIDEO. Each is written into this builder's fields, so repeated
         * builds share the same default watermark and parser instances.
         */
        public VideoUrlModel build() {
            if (watermark == null) {
                watermark = new WatermarkModel.Builder().setSupport(false).build();
            }
            if (definition == null) {
                definition = Definition.SD;
            }
            if (urlParser == null) {
                urlParser = new UrlParserModel.Builder().setSupport(false).build();
            }
            if (urlType == null) {
                urlType = PlayUrlTypeModel.REAL_URL_VIDEO;
            }
            return new VideoUrlModel(this);
        }

        public Builder setDefinition(Definition definition) {
            this.definition = definition;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setExtra(Object extra) {
            this.extra = extra;
            return this;
        }

        /**
         * No check is made; the id may be null.
         */
        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        /**
         * Null is rejected here; if the setter is never called, build() still falls back to
         * REAL_URL_VIDEO.
         */
        public Builder setPlayUrlType(PlayUrlTypeModel urlType) {
            this.urlType = Preconditions.checkNotNull(urlType);
            return this;
        }

        public Builder setUrlParser(IUrlParser urlParser) {
            this.urlParser = urlParser;
            return this;
        }

        public Builder setUrlSource(UrlSource source) {
            this.source = source;
            return this;
        }

        /**
         * Null is rejected at set time, but build() itself does not demand a URL.
         */
        public Builder setVideoUrl(String videoUrl) {
            this.url = Preconditions.checkNotNull(videoUrl);
            return this;
        }

        public Builder setWatermark(IWatermark watermark) {
            this.watermark = watermark;
            return this;
        }
    }
}
