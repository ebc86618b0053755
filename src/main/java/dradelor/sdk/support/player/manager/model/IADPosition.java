package dradelor.sdk.support.player.manager.model;

import dradelor.sdk.support.player.manager.ad.ADLayoutParams;
import dradelor.sdk.support.player.manager.auth.IAuth;

import java.util.List;

/**
 * DESC：AD Position Interface
 */
public interface IADPosition {
    /**
     * Get AD Layout params
     * @return layout params
     * */
    ADLayoutParams    getADLayoutParams();

    /**
     * Get AD list
     * @return  AD list
     * */
    List<IAD>               getADList();

    /**
     * Get AD positionId
     * @return the AD Position Id
     * */
    String                  getADPositionId();

    /**
     * Get AD position type
     * @return the AD Position type
     * */
    ADPositionType getADPositionType();


    /** Get AD UI Layout params
     * @return Layout params
     * */
    ADLayoutParams    getADUILayoutParams();

    /**
     * Get auth
     * @return auth
     * */
    IAuth                   getAuth();

    /**
     * Get extra
     * @return extra
     * */
    Object                  getExtra();

    /**
     * Set extra
     * @param extra extra
     * */
    void                    setExtra(Object extra);

    /**
     * Is support Play AD
     * @return  if true, support AD position
     * */
    boolean                 support();
}
