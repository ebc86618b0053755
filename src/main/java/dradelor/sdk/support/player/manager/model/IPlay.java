package dradelor.sdk.support.player.manager.model;

import java.util.List;

/**
 * DESC：Play Interface
 */
public interface IPlay {
    /**
     * Get extra
     * @return the extra
     * */
    Object               getExtra();


    /**
     * Get current playIndex
     * @return the current play index
     * */
    int                  getPlayIndex();


    /**
     * Get the video model
     * @return the video model
     * */
    IVideo               getVideo();

    /**
     * Get all video series
     * @return video series
     * */
    List<IVideoSeries>   getVideoSeries();


    /**
     * Set current play index
     * @param playIndex play index
     * */
    void                setPlayIndex(int playIndex);
}
