/*
 * Contract for a manager that plays an IPlay as a list of series, steps through it by index, next
 * and previous, and owns the UI manager, root view and callbacks around that playback. Being an
 * IPlayerEngine as well, it also takes the engine's playback calls.
 */
package dradelor.sdk.support.player.manager.manager;

import android.view.View;
import android.view.ViewGroup;

import dradelor.sdk.support.player.manager.engine.IPlayerEngine;
import dradelor.sdk.support.player.manager.interceptor.PlaySeriesInterceptor;
import dradelor.sdk.support.player.manager.model.IPlay;
import dradelor.sdk.support.player.manager.model.IVideo;
import dradelor.sdk.support.player.manager.model.IVideoSeries;

import java.util.List;

/**
 * 播放器管理: plays a list of series (IPlay), one engine per series.
 */
public interface IPlayerManager extends IPlayerEngine {

    void playVideo(IPlay play);

    boolean isPlayingSeries();

    void playSeries(int index);

    /**
     * Each canPlay query pairs with the play call below it.
     */
    boolean canPlayNextSeries();

    void playNextSeries();

    boolean canPlayPreviousSeries();

    void playPreviousSeries();

    void addVideoSeries(List<IVideoSeries> videoSeriesList);

    List<IVideoSeries> getVideoSeriesList();

    IPlay getPlayModel();

    IVideoSeries getPlayingSeriesModel();

    int getPlayingSeriesIndex();

    IVideo getPlayingVideoModel();

    IPlayerUIManager getPlayerUIManager();

    PlayerConfiguration getPlayerConfiguration();

    boolean isPlayerRootViewShowing();

    void showPlayerRootView(boolean show);

    void setPlayerRootView(ViewGroup viewGroup);

    View getPlayerRootView();

    void setPlayerUIManagerEnable(boolean enable);

    void registerPlayerManagerCallback(IPlayerManagerCallback callback);

    void unregisterPlayerManagerCallback(IPlayerManagerCallback callback);

    /**
     * Interceptors can only be registered; the interface offers no way to remove one.
     */
    void registerSeriesInterceptor(PlaySeriesInterceptor interceptor);
}
