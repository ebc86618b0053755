/*
 * Wraps a list of video URLs behind IUrlContent. The list reference is set once through the
 * Builder and never replaced.
 */
package dradelor.sdk.support.player.manager.parser;

import dradelor.sdk.support.player.manager.model.IVideoUrl;
import dradelor.sdk.support.player.manager.utils.Preconditions;

import java.util.List;

/**
 * Description: {@link IUrlContent} Model
 */
public class UrlContentModel implements IUrlContent {

    private final List<IVideoUrl> urlList;

    public UrlContentModel(Builder builder) {
        // The builder's list reference is stored directly, so later changes to that list show up
        // through getUrlList().
        this.urlList = builder.urlList;
    }

    @Override
    public List<IVideoUrl> getUrlList() {
        return urlList;
    }

    @Override
    public String toString() {
        return "UrlContentModel{" +
                "urlList=" + urlList +
                '}';
    }

    public static class Builder {

        private List<IVideoUrl> urlList;

        /**
         * No check is made here: urlList is null if setUrlList was never called.
         */
        public UrlContentModel build() {
            return new UrlContentModel(this);
        }

        public Builder setUrlList(List<IVideoUrl> urlList) {
            // A null list is rejected at set time.
            this.urlList = Preconditions.checkNotNull(urlList);
            return this;
        }
    }
}
