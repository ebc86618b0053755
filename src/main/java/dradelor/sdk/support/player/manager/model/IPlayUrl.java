package dradelor.sdk.support.player.manager.model;

import java.util.List;

/**
 * DESC：Play Url Interface
 */
public interface IPlayUrl {
    /**
     * Get current url index
     * @return the url index
     * */
    int                 getUrlIndex();


    /**
     * Get all url list
     * @return the url list
     * */
    List<IVideoUrl>     getUrlList();


    /**
     * set current url index
     * @param index url index
     * */
    void                setUrlIndex(int index);
}
