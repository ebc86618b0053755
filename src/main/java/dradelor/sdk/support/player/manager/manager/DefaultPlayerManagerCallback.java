/*
 * Puts empty bodies on the manager and engine callbacks on top of DefaultPlayerCallback's player
 * callbacks. A listener registered through registerPlayerManagerCallback can then override only
 * the events it needs.
 */
package dradelor.sdk.support.player.manager.manager;

import dradelor.sdk.support.player.manager.engine.PlayerEngineStatus;
import dradelor.sdk.support.player.manager.model.IPlay;
import dradelor.sdk.support.player.manager.model.IVideo;
import dradelor.sdk.support.player.manager.model.IVideoSeries;
import dradelor.sdk.support.player.manager.model.IVideoUrl;
import dradelor.sdk.support.player.manager.player.DefaultPlayerCallback;
import dradelor.sdk.support.player.manager.player.PlayerStatus;

import java.util.List;

/**
 * A player manager callback that does nothing; subclasses override what they need.
 */
public class DefaultPlayerManagerCallback extends DefaultPlayerCallback implements IPlayerManagerCallback {

    /**
     * Since none of these bodies does anything, an override needs no super call.
     */
    @Override
    public void onPlayUrl(IVideoUrl videoUrl) {
    }

    @Override
    public void onNoUrlCanPlay(boolean isLastIndex) {
    }

    @Override
    public void onPlayerEngineStatusChanged(PlayerEngineStatus engineStatus) {
    }

    @Override
    public void onPlayAuthorized(IVideoSeries seriesModel) {
    }

    @Override
    public void onPlayFreeWatchEnd(IVideoSeries series) {
    }

    @Override
    public void onNoSeriesCanPlay(boolean isLast) {
    }

    @Override
    public void onPlayerManagerStatusChanged(PlayerManagerStatus status) {
    }

    @Override
    public void onPlayInfo(IPlay play) {
    }

    @Override
    public void onPlayVideo(IVideo video) {
    }

    @Override
    public void onAllSeriesChanged(List<IVideoSeries> seriesList) {
    }

    @Override
    public void onPlaySeries(IVideoSeries series) {
    }

    @Override
    public void onPlayADInfo(IPlay play) {
    }

    @Override
    public void onPlayADSeries(IVideoSeries series) {
    }

    @Override
    public void onADPlayerStatusChanged(PlayerStatus status) {
    }
}
