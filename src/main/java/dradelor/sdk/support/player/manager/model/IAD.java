package dradelor.sdk.support.player.manager.model;

import android.view.View;

import dradelor.sdk.support.player.manager.ad.ADTypeModel;

/**
 * DESC：AD Interface
 */
public interface IAD {
    /**
     * Is can closed AD
     * @return  if true, AD can be closed
     * */
    boolean canClosed();


    /**
     * AD can closed time
     * @return  the can closed time
     * */
    int     canClosedTime();

    /**
     * Get AD duration
     * @return the AD duration
     * */
    int     getADDuration();

    /**
     * Get AD Id
     * @return the AD id
     * */
    String                      getADId();


    /**
     * Get AD Position
     * @return the AD Position
     * */
    int                         getADPosition();

    /**
     * Get AD type
     * @return the AD type
     * */
    ADTypeModel getADType();


    /**
     * Get AD url
     * @return the AD url
     * */
    String      getADUrl();

    /**
     * Get AD by view
     * @return the AD view
     * */
    View        getADView();

    /**
     * Get extra
     * @return the extra
     * */
    Object      getExtra();

    /**
     * Set new AD url
     * @param url AD Url
     * */
    void        setADUrl(String url);
}
