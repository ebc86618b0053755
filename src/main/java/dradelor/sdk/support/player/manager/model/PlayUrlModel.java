package dradelor.sdk.support.player.manager.model;

import dradelor.sdk.support.player.manager.utils.Preconditions;

import java.util.List;

/**
 * DESC：Play Url Model
 */
public class PlayUrlModel implements IPlayUrl{
    /** Url list*/
    private final List<IVideoUrl>   urlList;
    /** Set the default url index, This parameter is used with PlayList*/
    private       int               urlIndex;

    /**
     * The URL list is null when setVideoUrl was never called, and the index defaults to 0.
     */
    public PlayUrlModel(Builder builder){
        this.urlList = builder.urlList;
        this.urlIndex = builder.urlIndex;
    }

    @Override
    public int getUrlIndex() {
        return urlIndex;
    }

    @Override
    public List<IVideoUrl> getUrlList() {
        return urlList;
    }

    /**
     * The index is stored as given; an out-of-range value is not checked against the URL list.
     */
    @Override
    public void setUrlIndex(int urlIndex) {
        this.urlIndex = urlIndex;
    }

    @Override
    public String toString() {
        return "PlayUrlModel{" +
                "urls=" + urlList +
                ", index=" + urlIndex +
                '}';
    }

    public static class Builder{
        /** Url list*/
        private List<IVideoUrl> urlList;
        /** Set the default url index, This parameter is used with PlayList*/
        private int urlIndex;

        public PlayUrlModel build(){
            return new PlayUrlModel(this);
        }

        public Builder setUrlIndex(int urlIndex) {
            this.urlIndex = urlIndex;
            return this;
        }

        public Builder setVideoUrl(List<IVideoUrl> urlList) {
            this.urlList = Preconditions.checkNotNull(urlList);
            return this;
        }
    }

}
