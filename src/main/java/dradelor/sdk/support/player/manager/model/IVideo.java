package dradelor.sdk.support.player.manager.model;

/**
 * DESC：Video Interface
 */
public interface IVideo {

    /**
     * Get extra
     * @return the video extra
     * */
    Object  getExtra();


    /**
     * Get video Id
     * @return the video id
     * */
    String  getVid();


    /**
     * Get video name
     * @return the video name
     * */
    String  getVideoName();
}
