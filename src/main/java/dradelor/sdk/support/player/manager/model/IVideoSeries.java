package dradelor.sdk.support.player.manager.model;

import dradelor.sdk.support.player.manager.auth.IAuth;
import dradelor.sdk.support.player.manager.parser.IUrlParser;

/**
 * DESC：Video series Interface
 */
public interface IVideoSeries {
    /**
     * Get auth
     * @return the auth
     * */
    IAuth                getAuth();


    /**
     * Get extra
     * @return the extra
     * */
    Object               getExtra();


    /**
     * Get VideoSeries id
     * @return the id
     * */
    String               getId();


    /**
     * Get series index
     * @return the video index
     * */
    int                  getIndex();


    /**
     * Get Video series intercepted
     * @return the video intercepted
     * */
    ISeriesIntercepted   getIntercepted();


    /**
     * Get play Url
     * @return the play url
     * */
    IPlayUrl             getPlayUrl();


    /**
     * Get series name
     * @return the series name
     * */
    String               getSeriesName();


    /**
     * Get series start position
     * @return the series start position
     * */
    IPosition            getStartPosition();


    /**
     * Get series stop position
     * @return the series stop position
     * */
    IPosition            getStopPosition();


    /**
     * Get series Url parser
     * @return the series url parser
     * */
    IUrlParser           getUrlParser();


    /**
     * Get series Video type
     * @return the series video type
     * */
    VideoTypeModel  getVideoType();


    /**
     * Is series enabled
     * @return if true, this series is enabled
     * */
    boolean              isEnabled();


    /**
     * Set series enabled
     * @param enabled true indicator series is effect
     * */
    void                 setEnabled(boolean enabled);


    /**
     * Set series playUrl
     * @param playUrl series the new playUrl
     * */
    void                 setPlayUrl(IPlayUrl playUrl);
}
