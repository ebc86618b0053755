package dradelor.sdk.support.player.manager.model;

/**
 * DESC：Series Intercepted Interface
 *
 */
public interface ISeriesIntercepted {
    /**
     * Is should intercepted for place ahead AD
     * */
    boolean canPreIntercepted();


    /**
     * Is should intercepted for place middle AD
     * */
    boolean canMiddleIntercepted();


    /**
     * Is should intercepted for place pause AD
     * */
    boolean canPauseIntercepted();


    /**
     * Is should intercepted for place end AD
     * */
    boolean canEndIntercepted();


    /**
     * Set player series can place ahead AD
     * @param canPreIntercepted true indicator intercepted
     * */
    void setCanPreIntercepted(boolean canPreIntercepted);


    /**
     * Set player series can place middle  AD
     * @param canMiddleIntercepted true indicator intercepted
     * */
    void setCanMiddleIntercepted(boolean canMiddleIntercepted);


    /**
     * Set player series can place pause AD
     * @param canPauseIntercepted true indicator intercepted
     * */
    void setCanPauseIntercepted(boolean canPauseIntercepted);


    /**
     * Set player series can place end AD
     * @param canEndIntercepted true indicator intercepted
     * */
    void setCanEndIntercepted(boolean canEndIntercepted);

}
