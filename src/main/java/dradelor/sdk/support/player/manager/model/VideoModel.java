/*
 * Holder for a video's id, name and extra object, whose identity is its id alone: equals and
 * hashCode compare only vid.
 */
package dradelor.sdk.support.player.manager.model;

import dradelor.sdk.support.player.manager.utils.Preconditions;

/**
 * DESC：Video Model
 */
public class VideoModel implements IVideo{

    /** video id*/
    private final String vid;
    /** video name*/
    private final String videoName;
    /** video extra*/
    private final Object  extra;

    public VideoModel(Builder builder){
        this.vid = builder.vid;
        this.videoName = builder.videoName;
        this.extra = builder.extra;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of the getClass test, a subclass instance never equals a plain VideoModel, even
        // with the same vid.
        if (o == null || getClass() != o.getClass()) return false;

        VideoModel that = (VideoModel) o;

        // Name and extra are ignored, so two models with the same vid but different names are
        // equal; two models whose vid is null are also equal.
        return vid != null ? vid.equals(that.vid) : that.vid == null;
    }

    @Override
    public Object getExtra() {
        return extra;
    }

    @Override
    public String getVid() {
        return vid;
    }

    @Override
    public String getVideoName() {
        return videoName;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null vid hashes to 0, and models that are equal by vid share a
        // hash.
        return vid != null ? vid.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "VideoModel{" +
                "vid='" + vid + '\'' +
                ", name='" + videoName + '\'' +
                ", extra=" + extra +
                '}';
    }

    public static class Builder{
        /** video id*/
        private String vid;
        /** video name*/
        private String videoName;
        /** extra*/
        private Object  extra;

        public VideoModel build(){
            return new VideoModel(this);
        }

        public Builder setExtra(Object extra) {
            this.extra = extra;
            return this;
        }

        public Builder setName(String name) {
            this.videoName = name;
            return this;
        }

        /**
         * vid is checked only when this setter is called; build() does not check it, so a model
         * built without setVid has a null vid.
         */
        public Builder setVid(String vid) {
            this.vid = Preconditions.checkNotNull(vid);
            return this;
        }
    }

}
