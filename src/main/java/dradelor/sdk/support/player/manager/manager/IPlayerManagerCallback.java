/*
 * Listener for the manager's events on top of the engine's: the play info, video and series about
 * to play, changes to the whole series list, and separate events for the ad play info, the ad
 * series and the ad player's status.
 */
package dradelor.sdk.support.player.manager.manager;

import dradelor.sdk.support.player.manager.engine.IPlayerEngineCallback;
import dradelor.sdk.support.player.manager.model.IPlay;
import dradelor.sdk.support.player.manager.model.IVideo;
import dradelor.sdk.support.player.manager.model.IVideoSeries;
import dradelor.sdk.support.player.manager.player.PlayerStatus;

import java.util.List;

/**
 * 播放器管理回调
 */
public interface IPlayerManagerCallback extends IPlayerEngineCallback {

    /**
     * true: no series after the current one; false: none before it.
     */
    void onNoSeriesCanPlay(boolean isLast);

    void onPlayerManagerStatusChanged(PlayerManagerStatus status);

    void onPlayInfo(IPlay play);

    void onPlayVideo(IVideo video);

    void onAllSeriesChanged(List<IVideoSeries> seriesList);

    void onPlaySeries(IVideoSeries series);

    void onPlayADInfo(IPlay play);

    void onPlayADSeries(IVideoSeries series);

    void onADPlayerStatusChanged(PlayerStatus status);
}
