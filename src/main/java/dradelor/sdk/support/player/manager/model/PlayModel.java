/*
 * Bundles one video, its list of series and a current series index, plus an opaque extra. The
 * index is the only mutable state: callers read and move it through getPlayIndex and setPlayIndex.
 * Both calls write a debug line under the PlayerManager tag when PLog reports debug logging as
 * enabled.
 */
package dradelor.sdk.support.player.manager.model;

import android.util.Log;

import dradelor.sdk.support.player.manager.log.PLog;
import dradelor.sdk.support.player.manager.utils.Preconditions;

import java.util.List;

/**
 * DESC：Play Model
 */
public class PlayModel implements IPlay{
    /** Video model*/
    private final IVideo video;
    /** Series video list*/
    private final List<IVideoSeries> videoSeries;
    /** Set the default series index, This parameter is used with PlayList*/
    private       int                playIndex;
    /** extra*/
    private final Object             extra;

    public PlayModel(Builder builder){
        this.video = builder.video;
        this.videoSeries = builder.videoSeries;
        this.playIndex = builder.playIndex;
        this.extra = builder.extra;
    }

    @Override
    public Object getExtra() {
        return extra;
    }

    @Override
    public int getPlayIndex() {
        // The logging check runs on every read, so frequent calls to getPlayIndex can produce many
        // log lines.
        if (PLog.isLoggable(Log.DEBUG)){
            PLog.d("PlayerManager", "#------resume-----getPlayIndex-------->>>>>playIndex:" + playIndex);
        }
        return playIndex;
    }

    @Override
    public IVideo getVideo() {
        return video;
    }

    @Override
    public List<IVideoSeries> getVideoSeries() {
        return videoSeries;
    }

    /**
     * Any int is accepted; nothing compares it with the size of the series list, so an index
     * outside the list is stored as is.
     */
    @Override
    public void setPlayIndex(int playIndex) {
        if (PLog.isLoggable(Log.DEBUG)){
            PLog.d("PlayerManager", "#-----resume------setPlayIndex-------->>>>>playIndex:" + playIndex);
        }
        this.playIndex = playIndex;
    }

    public static class Builder{
        /** Video model*/
        private IVideo video;
        /** Series video list*/
        private List<IVideoSeries> videoSeries;
        /** Set the default series index, This parameter is used with PlayList*/
        private int                playIndex;
        /** extra*/
        private Object             extra;

        /**
         * No checks here: video and series stay null unless their setters were called, and
         * playIndex defaults to 0.
         */
        public PlayModel build(){
            return new PlayModel(this);
        }

        public Builder setExtra(Object extra) {
            this.extra = extra;
            return this;
        }

        public Builder setPlayIndex(int playIndex) {
            this.playIndex = playIndex;
            return this;
        }

        public Builder setVideoModel(IVideo model) {
            this.video = Preconditions.checkNotNull(model);
            return this;
        }

        /**
         * The list reference is stored as given and handed on to the model without a copy.
         */
        public Builder setVideoSeriesModel(List<IVideoSeries> videoSeries) {
            this.videoSeries = Preconditions.checkNotNull(videoSeries);
            return this;
        }
    }

}
