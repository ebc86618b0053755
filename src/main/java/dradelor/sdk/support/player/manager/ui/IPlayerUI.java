/*
 * Declares one UI layer of the player: it reports its UIType and view, is set up from a
 * PlayerUIConfiguration, and receives the player manager, a multi-player manager and the
 * IPlayerUIManager through separate setters. The other methods are notifications the layer
 * receives: progress, full-screen changes, errors and dimension changes; the series, video, play
 * info and url being played; authorization and the end of free watching; and each player state
 * from idle through preparing, playing, pausing, seeking and buffering to stop and completion. Ad
 * series and ad info arrive through their own calls.
 */
package dradelor.sdk.support.player.manager.ui;

import android.view.KeyEvent;
import android.view.View;

import dradelor.sdk.support.player.manager.manager.IPlayerManager;
import dradelor.sdk.support.player.manager.manager.IPlayerUIManager;
import dradelor.sdk.support.player.manager.manager.PlayerUIConfiguration;
import dradelor.sdk.support.player.manager.model.IPlay;
import dradelor.sdk.support.player.manager.model.IPlayerDimension;
import dradelor.sdk.support.player.manager.model.IVideo;
import dradelor.sdk.support.player.manager.model.IVideoSeries;
import dradelor.sdk.support.player.manager.model.IVideoUrl;
import dradelor.sdk.support.player.manager.player.PlayerError;

import java.util.List;

/**
 * One player UI layer of a UIType, shown by an IPlayerUIManager and told of the player's events.
 */
public interface IPlayerUI {

    UIType getUIType();

    View getUIView();

    void init(PlayerUIConfiguration configuration);

    void setPlayerManager(IPlayerManager playerManager);

    void setMultiPlayerManager(IPlayerManager multiPlayerManager);

    void setPlayerUIManager(IPlayerUIManager playerUIManager);

    void reset();

    void show(boolean show);

    void setEnabled(boolean enabled);

    boolean interceptKeyDown(int keyCode, KeyEvent event);

    /**
     * The order here is duration then position, the reverse of
     * IPlayerCallback.onPlayerProgressChanged, and a percent is added.
     */
    void onProgressUpdate(long duration, long position, int percent);

    void onEnterFullScreen();

    void onExitFullScreen();

    void onPlayerError(PlayerError error);

    void onPlayerDimensionChanged(IPlayerDimension dimension);

    void onPlaySeries(IVideoSeries series);

    void onPlayVideo(IVideo video);

    void onPlayInfo(IPlay play);

    void onPlayerAuthorized(IVideoSeries series);

    void onPlayFreeWatchEnd(IVideoSeries series);

    void onPlayerIdle();

    void onPlayerPreparing();

    void onPlayerPrepared();

    void onPlayerPlaying();

    void onPlayerPaused();

    void onPlayerResumed();

    void onPlayerStop();

    void onPlayerCompleted();

    void onPlayerSeekStart();

    void onPlayerSeekCompleted();

    void onPlayerBufferStart();

    void onPlayerBufferEnd();

    void onPlaySeriesList(List<IVideoSeries> seriesList);

    void onPlayADSeries(IVideoSeries series);

    void onPlayADInfo(IPlay play);

    void onPlayUrl(IVideoUrl videoUrl);
}
