package dradelor.sdk.support.player.manager.model;

import dradelor.sdk.support.player.manager.definition.Definition;
import dradelor.sdk.support.player.manager.parser.IUrlParser;
import dradelor.sdk.support.player.manager.watermark.IWatermark;

/**
 * DESC：Video url Interface
 */
public interface IVideoUrl {
    /**
     * Get the video definition
     * @return the video definition
     * */
    Definition getDefinition();


    /**
     * Get the video valid duration
     * @return the duration
     * */
    long getDuration();


    /**
     * Get video extra
     * @return the extra
     * */
    Object  getExtra();


    /**
     * Get Url id
     * @return the UrlId
     * */
    String  getId();


    /**
     * Get the video real source
     * @return the video source
     * */
    UrlSource getSource();


    /**
     * Get video url
     * @return the video Url
     * */
    String  getUrl();


    /**
     * Get Url parser
     * @return the parser
     * */
    IUrlParser      getUrlParser();


    /**
     * Get url type
     * @return The url type
     * */
    PlayUrlTypeModel getUrlType();


    /**
     * Set new video url, in order to UrlParser
     * @param url url
     * */
    void    setUrl(String url);



    /**
     * Get video watermark
     * @return IWatermark
     * */
    IWatermark  getWatermark();


    /**
     * Add watermark on video
     * @param watermark watermark
     * */
    void        setWatermark(IWatermark watermark);
}
