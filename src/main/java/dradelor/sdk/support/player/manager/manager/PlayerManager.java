/*
 * Combines a main-content player and an ad player into one manager that shares a single RootView
 * and one list of outside callbacks. Most playback, query and setting calls go to
 * VideoPlayerManager, while the ad manager is stopped, paused, resized or disabled alongside it
 * where needed. Two inner callbacks watch the sub-managers: one sets videoActive, and the other
 * passes ad events out to the listeners and the current UI. Setup has an order: init, then
 * initADPlayer, then initAD and initRootUI, because each step uses objects the earlier ones
 * created. A network broadcast receiver is registered at init; on disconnect both players stop and
 * the listeners get an error, and on reconnect playback can resume.
 */
package dradelor.sdk.support.player.manager.manager;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import dradelor.sdk.support.player.manager.aspect.AspectRatio;
import dradelor.sdk.support.player.manager.decode.Decode;
import dradelor.sdk.support.player.manager.definition.Definition;
import dradelor.sdk.support.player.manager.engine.IPlayerEngineCallback;
import dradelor.sdk.support.player.manager.interceptor.PlaySeriesInterceptor;
import dradelor.sdk.support.player.manager.log.PLog;
import dradelor.sdk.support.player.manager.model.ADPositionType;
import dradelor.sdk.support.player.manager.model.IADPosition;
import dradelor.sdk.support.player.manager.model.IPlay;
import dradelor.sdk.support.player.manager.model.IPlayUrl;
import dradelor.sdk.support.player.manager.model.IPlayerDimension;
import dradelor.sdk.support.player.manager.model.IVideo;
import dradelor.sdk.support.player.manager.model.IVideoSeries;
import dradelor.sdk.support.player.manager.model.IVideoUrl;
import dradelor.sdk.support.player.manager.player.IPlayer;
import dradelor.sdk.support.player.manager.player.IPlayerCallback;
import dradelor.sdk.support.player.manager.player.PlayerError;
import dradelor.sdk.support.player.manager.player.PlayerStatus;
import dradelor.sdk.support.player.manager.player.PlayerType;
import dradelor.sdk.support.player.manager.rate.PlayRate;
import dradelor.sdk.support.player.manager.receiver.NetworkReceiver;
import dradelor.sdk.support.player.manager.ui.IPlayerUI;
import dradelor.sdk.support.player.manager.ui.UIType;
import dradelor.sdk.support.player.manager.utils.Preconditions;
import dradelor.sdk.support.player.manager.view.RootView;
import dradelor.sdk.support.player.manager.volume.IPlayerVolume;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Many calls below use videoPlayerManager or adPlayerManager with no null check, so they need init
 * and initADPlayer to have run first.
 */
public class PlayerManager implements IPlayerManager {

    public static final String TAG = "PlayerManager";
    private PlayerConfiguration configuration;
    private PlayerADConfiguration adConfiguration;
    private VideoPlayerManager videoPlayerManager;
    private ADPlayerManager adPlayerManager;
    private IPlayerUIManager playerRootUIManager;
    private RootView rootView;
    /**
     * Chooses which sub-manager resume() restarts. It is set true by playVideo and by main-video
     * play events, and false when the ad player starts a non-pause ad video.
     */
    private boolean videoActive = true;
    /**
     * 网络变化广播接收器
     */
    private NetworkReceiver networkReceiver;
    /**
     * 广播接收器是否注册
     */
    private boolean receiverRegistered = false;
    /**
     * Starts as true, so a connect broadcast that arrives while the network is already up does
     * nothing; only a disconnect arms the next reconnect.
     */
    private boolean networkConnected = true;

    /**
     * After changeToFullScreen(true) these hold the view's screen position, and the view is moved
     * by their negatives; setPlayerTranslation stores the offset exactly as it applies it.
     */
    private int translationX;
    private int translationY;

    /**
     * Outside listeners. Each one is also registered on the video manager, which delivers the
     * main-video events. This list is used directly only to fan out ad events, full-screen changes
     * and network errors.
     */
    protected List<IPlayerManagerCallback> callbacks = Collections.synchronizedList(new ArrayList<>());

    /**
     * Internal listener on the video manager. Any main-video play marks the video side as active
     * again, so a later resume() goes to the video player.
     */
    private DefaultPlayerManagerCallback videoCallback = new DefaultPlayerManagerCallback() {
        @Override
        public void onPlayVideo(IVideo video) {
            super.onPlayVideo(video);
            videoActive = true;
        }
    };

    /**
     * Each listener is called inside its own try, so one that throws does not stop the others from
     * getting the event.
     */
    private void notifyPlayADInfo(IPlay play) {
        for (IPlayerManagerCallback callback : callbacks) {
            try {
                callback.onPlayADInfo(play);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyPlayADSeries(IVideoSeries videoSeries) {
        for (IPlayerManagerCallback callback : callbacks) {
            try {
                callback.onPlayADSeries(videoSeries);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Internal listener on the ad manager. It passes ad info, ad series and ad status changes on
     * to the outside listeners, and it tracks whether an ad now holds playback.
     */
    private DefaultPlayerManagerCallback adCallback = new DefaultPlayerManagerCallback() {
        @Override
        public void onPlayInfo(IPlay play) {
            super.onPlayInfo(play);
            notifyPlayADInfo(play);
            try {
                // Ad info is sent to the current UI of the video manager's UI manager, not the ad
                // UI. A null UI manager or null current UI just skips this step.
                IPlayerUIManager uiManager = videoPlayerManager.getPlayerUIManager();
                if (uiManager != null) {
                    IPlayerUI playerUI = uiManager.getCurrentUI();
                    if (PLog.isLoggable(Log.DEBUG)) {
                        PLog.e(TAG, this + "#-----setPlayingSeries-onPlayInfo->>>>>currentUI:" + playerUI);
                    }
                    if (playerUI != null) {
                        playerUI.onPlayADInfo(play);
                    }
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onPlaySeries(IVideoSeries videoSeries) {
            super.onPlaySeries(videoSeries);
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.e(TAG, this + "#-----setPlayingSeries-onPlaySeries->>>>>" + videoSeries);
            }
            notifyPlayADSeries(videoSeries);
        }

        @Override
        public void onPlayVideo(IVideo video) {
            super.onPlayVideo(video);
            // Only videos whose extra is an IADPosition change videoActive. A pause-position ad
            // leaves it true, so resume() still restarts the main video; any other position hands
            // resume() to the ad player.
            Object extra = video.getExtra();
            if (extra != null) {
                if (extra instanceof IADPosition) {
                    IADPosition adPosition = (IADPosition) extra;
                    ADPositionType adPositionType = adPosition.getADPositionType();
                    if (adPositionType != ADPositionType.AD_POSITION_TYPE_PAUSED) {
                        videoActive = false;
                    }
                }
            }
        }

        @Override
        public void onPlayerStatusChanged(PlayerStatus playerStatus) {
            super.onPlayerStatusChanged(playerStatus);
            notifyADPlayerStatusChanged(playerStatus);
        }
    };

    @Override
    public void play(IVideoUrl videoUrl) {
        videoPlayerManager.play(videoUrl);
    }

    @Override
    public void playUrls(IPlayUrl playUrl) {
        videoPlayerManager.playUrls(playUrl);
    }

    @Override
    public void playVideo(IPlay play) {
        // Set before delegating, so resume() targets the video player even before the video
        // manager reports the play.
        videoActive = true;
        videoPlayerManager.playVideo(play);
    }

    @Override
    public boolean isPlayingSeries() {
        // Reports true if either player is in a series, so an ad series counts as playing a series
        // here.
        return videoPlayerManager.isPlayingSeries() || adPlayerManager.isPlayingSeries();
    }

    public boolean isPlayingAD() {
        return adPlayerManager.isPlayingSeries();
    }

    @Override
    public void playSeries(int index) {
        // Any ad that is playing or queued is stopped and the ad manager disabled before the
        // series switch. It stays disabled until setEnabled(true) is called on this manager.
        if (adPlayerManager.isPlaying() || adPlayerManager.isPlayingSeries()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#---playSeries-----stop--AD----->>>>>");
            }
            adPlayerManager.stop();
            adPlayerManager.setEnabled(false);
        }
        videoPlayerManager.playSeries(index);
    }

    @Override
    public void playSeries(IVideoSeries videoSeries) {
        if (adPlayerManager.isPlaying() || adPlayerManager.isPlayingSeries()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#---playSeries-----stop--AD--->>>>>");
            }
            adPlayerManager.stop();
            adPlayerManager.setEnabled(false);
        }
        videoPlayerManager.playSeries(videoSeries);
    }

    @Override
    public boolean canPlayNextSeries() {
        return videoPlayerManager.canPlayNextSeries();
    }

    @Override
    public void playNextSeries() {
        // If there is no next series nothing happens, and a running ad keeps playing. The
        // previous-series variant below behaves the same way.
        if (videoPlayerManager.canPlayNextSeries()) {
            if (adPlayerManager.isPlaying() || adPlayerManager.isPlayingSeries()) {
                adPlayerManager.stop();
                adPlayerManager.setEnabled(false);
            }
            videoPlayerManager.playNextSeries();
        }
    }

    @Override
    public boolean canPlayPreviousSeries() {
        return videoPlayerManager.canPlayPreviousSeries();
    }

    @Override
    public void playPreviousSeries() {
        if (videoPlayerManager.canPlayPreviousSeries()) {
            if (adPlayerManager.isPlaying() || adPlayerManager.isPlayingSeries()) {
                adPlayerManager.stop();
                adPlayerManager.setEnabled(false);
            }
            videoPlayerManager.playPreviousSeries();
        }
    }

    @Override
    public void playNextUrl() {
        videoPlayerManager.playNextUrl();
    }

    @Override
    public void playPreviousUrl() {
        videoPlayerManager.playPreviousUrl();
    }

    @Override
    public void addVideoSeries(List<IVideoSeries> videoSeriesList) {
        videoPlayerManager.addVideoSeries(videoSeriesList);
    }

    @Override
    public List<IVideoSeries> getVideoSeriesList() {
        return videoPlayerManager.getVideoSeriesList();
    }

    @Override
    public void setPlayRate(PlayRate playRate) {
        videoPlayerManager.setPlayRate(playRate);
    }

    @Override
    public PlayRate getCurrentPlayRate() {
        return videoPlayerManager.getCurrentPlayRate();
    }

    @Override
    public List<PlayRate> getAllPlayRate() {
        return videoPlayerManager.getAllPlayRate();
    }

    @Override
    public void setDefinition(Definition definition) {
        videoPlayerManager.setDefinition(definition);
    }

    @Override
    public Definition getCurrentDefinition() {
        return videoPlayerManager.getCurrentDefinition();
    }

    @Override
    public List<Definition> getAllDefinition() {
        return videoPlayerManager.getAllDefinition();
    }

    @Override
    public void setDecode(Decode decode) {
        videoPlayerManager.setDecode(decode);
    }

    @Override
    public Decode getCurrentDecode() {
        return videoPlayerManager.getCurrentDecode();
    }

    @Override
    public List<Decode> getDecodeList() {
        return videoPlayerManager.getDecodeList();
    }

    @Override
    public void setAspectRatio(AspectRatio aspectRatio) {
        videoPlayerManager.setAspectRatio(aspectRatio);
    }

    @Override
    public AspectRatio getCurrentAspectRatio() {
        return videoPlayerManager.getCurrentAspectRatio();
    }

    @Override
    public List<AspectRatio> getAllAspectRatio() {
        return videoPlayerManager.getAllAspectRatio();
    }

    @Override
    public IVideoUrl getPlayUrl() {
        IVideoUrl videoUrl = videoPlayerManager.getPlayUrl();
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#-------getPlayUrl---->>>>>" + videoUrl);
        }
        return videoUrl;
    }

    @Override
    public IPlay getPlayModel() {
        return videoPlayerManager.getPlayModel();
    }

    @Override
    public IVideoSeries getPlayingSeriesModel() {
        return videoPlayerManager.getPlayingSeriesModel();
    }

    @Override
    public int getPlayingSeriesIndex() {
        return videoPlayerManager.getPlayingSeriesIndex();
    }

    @Override
    public IVideo getPlayingVideoModel() {
        return videoPlayerManager.getPlayingVideoModel();
    }

    @Override
    public void seekTo(long newPosition) {
        videoPlayerManager.seekTo(newPosition);
    }

    @Override
    public void start(long newPosition) {
        // Only an active ad series is checked here, unlike playSeries, which also checks
        // isPlaying. When an ad is cut short, the video root view is made visible first so the
        // main player shows in place of the ad.
        if (adPlayerManager.isPlayingSeries()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.e(TAG, this + "#-----start--" + "正在播放广告，则停止播放->>>>>");
            }
            adPlayerManager.stop();
            videoPlayerManager.showPlayerRootView(true);
            adPlayerManager.setEnabled(false);
        } else {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.e(TAG, this + "#-----start--" + "没有--正在播放广告，则停止播放->>>>>");
            }
        }
        videoPlayerManager.start(newPosition);
    }

    @Override
    public void start() {
        if (adPlayerManager.isPlayingSeries()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.e(TAG, this + "#---1--start--" + "正在播放广告，则停止播放->>>>>" + adPlayerManager);
            }
            adPlayerManager.stop();
            videoPlayerManager.showPlayerRootView(true);
            adPlayerManager.setEnabled(false);
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.e(TAG, this + "#---2--start--" + "正在播放广告，则停止播放->>>>>" + adPlayerManager);
            }
        } else {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.e(TAG, this + "#-----start--" + "没有--正在播放广告，则停止播放->>>>>");
            }
        }
        videoPlayerManager.start();
    }

    @Override
    public void pause() {
        videoPlayerManager.pause();
        adPlayerManager.pause();
    }

    @Override
    public void resume() {
        // The branch not taken only has its stopped flag cleared and is not resumed. For example,
        // during a mid-roll ad videoActive is false, so the ad resumes and the video player just
        // leaves the stopped state.
        if (videoActive) {
            videoPlayerManager.resume();
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.e(TAG, this + "#-----onResume-videoPlayerManager-resume->>>>>");
            }
            adPlayerManager.setStopped(false);
        } else {
            adPlayerManager.resume();
            videoPlayerManager.setStopped(false);
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.e(TAG, this + "#-----onResume-adPlayerManager-resume->>>>>");
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return adPlayerManager.isPlaying() || videoPlayerManager.isPlaying();
    }

    @Override
    public boolean isPaused() {
        return videoPlayerManager.isPaused() || adPlayerManager.isPaused();
    }

    @Override
    public void reset() {
        // Listeners are dropped first, so the resets that follow send no events to outside
        // listeners. The two internal callbacks stay registered.
        clearPlayerManagerCallback();
        videoPlayerManager.reset();
        adPlayerManager.reset();
    }

    @Override
    public void stop() {
        videoPlayerManager.stop();
        adPlayerManager.stop();
    }

    @Override
    public void release() {
        // Each teardown step has its own try, so a failure in one, such as unregistering a
        // receiver that was never registered, does not skip the later steps.
        try {
            unregisterNetworkReceiver();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            videoPlayerManager.unregisterPlayerManagerCallback(videoCallback);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            adPlayerManager.unregisterPlayerManagerCallback(adCallback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {

            videoPlayerManager.release();
            adPlayerManager.release();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (callbacks != null) {
                callbacks.clear();
            }
        } catch (Throwable tb) {
            tb.printStackTrace();
        }


    }

    @Override
    public long getCurrentPosition() {
        return videoPlayerManager.getCurrentPosition();
    }

    @Override
    public long getBufferPercentage() {
        return videoPlayerManager.getBufferPercentage();
    }

    @Override
    public long getDuration() {
        return videoPlayerManager.getDuration();
    }

    @Override
    public int getPlayerHeight() {
        return videoPlayerManager.getPlayerHeight();
    }

    @Override
    public int getPlayerWidth() {
        return videoPlayerManager.getPlayerWidth();
    }

    @Override
    public void setPlayerDimension(IPlayerDimension playerDimension) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------setPlayerDimension--->>>>>" + playerDimension);
        }
        // When the configuration forbids size changes, the call only logs and returns, and nothing
        // is updated.
        if (!configuration.isEnableChangeDimension()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--------不支持改变播放器的尺寸--->>>>>" + playerDimension);
            }
            return;
        }
        configuration.setPlayerDimension(playerDimension);
        // The root view's size comes from the configuration's full or default size, chosen by the
        // current full-screen flag. This needs rootView to already have layout params, which it
        // gets once it has been added to a parent.
        updateLayoutSize(configuration.isFullScreen());
        playerRootUIManager.getPlayerUIConfiguration().setPlayerViewSize(playerDimension);
        adPlayerManager.setPlayerDimension(playerDimension);
        videoPlayerManager.setPlayerDimension(playerDimension);

    }

    @Override
    public void setPlayerSize(int width, int height) {

    }

    @Override
    public PlayerType getPlayerType() {
        return videoPlayerManager.getPlayerType();
    }

    @Override
    public IPlayer getPlayer() {
        return videoPlayerManager.getPlayer();
    }

    @Override
    public IPlayerUIManager getPlayerUIManager() {
        return videoPlayerManager.getPlayerUIManager();
    }

    @Override
    public PlayerConfiguration getPlayerConfiguration() {
        return configuration;
    }

    @Override
    public synchronized void init(PlayerConfiguration configuration) {
        // Stored first because initView, initADPlayer and initRootUI all read the configuration or
        // the context it gives.
        this.configuration = configuration;
        initView(configuration.getContext());
        videoPlayerManager = new VideoPlayerManager();
        videoPlayerManager.init(configuration);
        // The video view starts hidden, and start() shows it when it cuts an ad short.
        videoPlayerManager.showPlayerRootView(false);
        // Links the video UI back to this combined manager, so UI actions can reach both players
        // through it.
        videoPlayerManager.getPlayerUIManager().setMultiPlayerManager(this);
        videoPlayerManager.registerPlayerManagerCallback(videoCallback);
        ViewGroup.LayoutParams params;
        // The child view gets the full-screen size or the default size from the configuration. The
        // same choice is repeated in initADPlayer, initRootUI and setPlayerRootView.
        if (configuration.isFullScreen()) {
            params = new ViewGroup.LayoutParams(configuration.getFullPlayerWidth(), configuration.getFullPlayerHeight());
            rootView.addView(videoPlayerManager.getPlayerRootView(), params);
        } else {
            params = new ViewGroup.LayoutParams(configuration.getDefaultPlayerWidth(), configuration.getDefaultPlayerHeight());
            rootView.addView(videoPlayerManager.getPlayerRootView(), params);
        }
        registerNetworkReceiver();
    }

    /**
     * Needs initADPlayer first, because adPlayerManager is created there and is null before it.
     */
    public synchronized void initAD(PlayerADConfiguration adConfiguration) {
        this.adConfiguration = adConfiguration;
        adPlayerManager.init(adConfiguration);
    }

    /**
     * Must run after init. It ends by making the ad manager a series interceptor on
     * videoPlayerManager, which is null before init.
     */
    public synchronized void initADPlayer(PlayerConfiguration configuration) {
        adPlayerManager = new ADPlayerManager();
        adPlayerManager.init(configuration);
        adPlayerManager.showPlayerRootView(false);
        adPlayerManager.getPlayerUIManager().setMultiPlayerManager(this);
        adPlayerManager.registerPlayerManagerCallback(adCallback);
        // initView keeps any RootView that already exists, so after init this reuses the same
        // root, and the ad view is added after the video view in its child order.
        initView(configuration.getContext());
        ViewGroup.LayoutParams params;
        if (configuration.isFullScreen()) {
            params = new ViewGroup.LayoutParams(configuration.getFullPlayerWidth(), configuration.getFullPlayerHeight());
            rootView.addView(adPlayerManager.getPlayerRootView(), params);
        } else {
            params = new ViewGroup.LayoutParams(configuration.getDefaultPlayerWidth(), configuration.getDefaultPlayerHeight());
            rootView.addView(adPlayerManager.getPlayerRootView(), params);
        }
        // The ad manager now acts as a series interceptor for the video manager, which links ad
        // playback to series changes.
        videoPlayerManager.registerSeriesInterceptor(adPlayerManager);
    }

    /**
     * Needs init first for the configuration and rootView. The UI root view is added after the
     * player views, so it is last in the child order.
     */
    public synchronized void initRootUI(IPlayerUIManager playerUIManager) {
        Preconditions.checkNotNull(playerUIManager);
        this.playerRootUIManager = playerUIManager;
        ViewGroup.LayoutParams params;
        if (configuration.isFullScreen()) {
            params = new ViewGroup.LayoutParams(configuration.getFullPlayerWidth(), configuration.getFullPlayerHeight());
            rootView.addView(playerUIManager.getRootView(), params);
        } else {
            params = new ViewGroup.LayoutParams(configuration.getDefaultPlayerWidth(), configuration.getDefaultPlayerHeight());
            rootView.addView(playerUIManager.getRootView(), params);
        }

        playerRootUIManager.setPlayerManager(this);
        playerRootUIManager.setMultiPlayerManager(this);
        // Starts on the loading UI and makes it visible. resetPlayerRootUIManager repeats these
        // four calls without adding the view again.
        playerRootUIManager.showUI(UIType.LOADING_UI);
        playerRootUIManager.show(true);
    }

    @Override
    public boolean isPlayerRootViewShowing() {
        return getPlayerRootView().getVisibility() == View.VISIBLE;
    }

    @Override
    public void showPlayerRootView(boolean show) {
        // While disabled, the root view is made invisible whatever the flag says. For example,
        // showPlayerRootView(true) on a disabled manager still hides it.
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#-----isNotEnabled--showPlayerRootView()-->>>>>" + show);
            }
            getPlayerRootView().setVisibility(View.INVISIBLE);
            return;
        }
        if (show) {
            getPlayerRootView().setVisibility(View.VISIBLE);
        } else {
            getPlayerRootView().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setPlayerRootView(ViewGroup playerRootView) {
        ViewGroup.LayoutParams params;
        if (configuration.isFullScreen()) {
            params = new ViewGroup.LayoutParams(configuration.getFullPlayerWidth(), configuration.getFullPlayerHeight());
        } else {
            params = new ViewGroup.LayoutParams(configuration.getDefaultPlayerWidth(), configuration.getDefaultPlayerHeight());
        }
        // Puts this manager's RootView into the host container with the configured size.
        // updateLayoutSize depends on the layout params set here.
        playerRootView.addView(rootView, params);
    }

    @Override
    public View getPlayerRootView() {
        return rootView;
    }

    @Override
    public View getPlayerView() {
        return videoPlayerManager.getPlayerView();
    }

    @Override
    public void setPlayerUIManagerEnable(boolean enable) {
        // Passes the flag to changeToFullScreen on each sub-manager that exists. It does not touch
        // the configuration, root view size, translation or listeners, unlike this class's
        // changeToFullScreen.
        if (adPlayerManager != null) {
            adPlayerManager.changeToFullScreen(enable);
        }
        if (videoPlayerManager != null) {
            videoPlayerManager.changeToFullScreen(enable);
        }
    }

    @Override
    public boolean isStopped() {
        // With no video manager yet, the player reports itself as stopped.
        if (videoPlayerManager != null) {
            return videoPlayerManager.isStopped();
        } else {
            return true;
        }
    }

    @Override
    public void setStopped(boolean isStopped) {

    }

    @Override
    public IPlayerVolume getVolume() {
        if (videoPlayerManager != null) {
            return videoPlayerManager.getVolume();
        } else {
            return null;
        }
    }

    @Override
    public void setVolume(IPlayerVolume volume) {
        if (videoPlayerManager != null) {
            videoPlayerManager.setVolume(volume);
        }
        if (adPlayerManager != null) {
            adPlayerManager.setVolume(volume);
        }
    }

    @Override
    public IPlayerDimension getPlayerDimension() {
        return configuration.getPlayerDimension();
    }

    public IPlayerUIManager getPlayerRootUIManager() {
        return playerRootUIManager;
    }

    @Override
    public boolean isEnabled() {
       // Enabled state comes from the video manager alone, even though setEnabled changes both
       // managers.
       return videoPlayerManager.isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (!enabled) {
            // Disabling uses GONE, which also frees the layout space. Showing again later happens
            // through showPlayerRootView, which uses VISIBLE or INVISIBLE.
            getPlayerRootView().setVisibility(View.GONE);
        }
        adPlayerManager.setEnabled(enabled);
        videoPlayerManager.setEnabled(enabled);
    }

    public VideoPlayerManager getVideoPlayerManager() {
        return videoPlayerManager;
    }

    public ADPlayerManager getADPlayerManager() {
        return adPlayerManager;
    }

    public IPlayerUIManager getPlayerADUIManager() {
        return adPlayerManager.getPlayerUIManager();
    }

    public void initView(Context context) {
        // Creates the root only once, so the context from the first call is the one used.
        if (rootView == null) {
            rootView = new RootView(context);
        }
    }

    @Override
    public void changeToFullScreen(boolean fullScreen) {
        // When the configuration does not allow size changes, nothing changes and no full-screen
        // event is sent.
        if (configuration.isEnableChangeDimension()) {
            configuration.setFullScreen(fullScreen);
            adPlayerManager.changeToFullScreen(fullScreen);
            videoPlayerManager.changeToFullScreen(fullScreen);
            updateLayoutSize(fullScreen);
            if (fullScreen) {
                // Pulls the enlarged view back to the screen origin. For example, if the view sits
                // at (200, 100) on screen, it is moved by (-200, -100).
                int[] location = new int[2];
                rootView.getLocationOnScreen(location);
                translationX = location[0];
                translationY = location[1];
                // If either coordinate is zero, both are read again from the global visible rect.
                // For example, if the location gives (0, 120), the rect's left and top are used
                // for both values instead.
                if (translationX == 0 || translationY == 0) {
                    Rect rect = new Rect();
                    rootView.getGlobalVisibleRect(rect);
                    translationX = rect.left;
                    translationY = rect.top;
                }
                if (translationX != 0) {
                    rootView.setTranslationX(-translationX);
                }
                if (translationY != 0) {
                    rootView.setTranslationY(-translationY);
                }
                if (PLog.isLoggable(Log.DEBUG)) {
                    PLog.d(TAG, "#----changeToFullScreen------>>>>>" +
                            ("    fullScreen:" + fullScreen + ("translationX:" + (-translationX) + "translationY:" + (-translationY))));
                }
            } else {
                // Clears any offset, including one set by setPlayerTranslation, so the view goes
                // back to its place in the layout. Axes that are already zero are left as they
                // are.
                if (translationX != 0) {
                    rootView.setTranslationX(0);
                    translationX = 0;
                }
                if (translationY != 0) {
                    rootView.setTranslationY(0);
                    translationY = 0;
                }
                if (PLog.isLoggable(Log.DEBUG)) {
                    PLog.d(TAG, "#----changeToFullScreen------>>>>>" +
                            ("fullScreen:" + fullScreen + ("translationX:" + (-translationX) + "translationY:" + (-translationY))));
                }
            }
            // Listeners hear about the change only after the configuration, both sub-managers, the
            // layout size and the translation have all been updated.
            notifyFullScreenChanged(fullScreen);
        } else {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--------不支持改变播放器的尺寸--->>>>>" + fullScreen);
            }
        }

    }

    /**
     * 设置播放器的位置
     */
    public void setPlayerTranslation(int translationX, int translationY) {
        // Unlike full-screen mode, the values are applied as given, not negated, and a later
        // changeToFullScreen(false) resets them to zero.
        this.translationX = translationX;
        this.translationY = translationY;
        rootView.setTranslationX(translationX);
        rootView.setTranslationY(translationY);
    }

    public void clearPlayerManagerCallback() {
        try {
            // Only the outside listeners in the list are unregistered from the video manager. The
            // internal video and ad callbacks are not in this list, so they stay attached.
            for (IPlayerManagerCallback callback : callbacks) {
                try {
                    videoPlayerManager.unregisterPlayerManagerCallback(callback);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (callbacks != null) {
                callbacks.clear();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public void resetPlayerRootUIManager() {
        // Needs initRootUI to have set playerRootUIManager first. It links the UI back to this
        // manager and returns it to the visible loading UI.
        playerRootUIManager.setPlayerManager(this);
        playerRootUIManager.setMultiPlayerManager(this);
        playerRootUIManager.showUI(UIType.LOADING_UI);
        playerRootUIManager.show(true);
    }

    @Override
    public boolean isFullScreen() {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, "#xxxxxxxxxxxxxxxxxxxPlayerManager---isFullScreen-->>>>>isFullScreen:" +
                    configuration.isFullScreen());
        }
        return configuration.isFullScreen();
    }


    @Override
    public void registerPlayerManagerCallback(IPlayerManagerCallback callback) {
        Preconditions.checkNotNull(callback);
        // A listener already in the list is not added twice. It is still passed to the video
        // manager on every call.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }

        // Registered only on the video manager. Ad events reach the listener through adCallback's
        // forwarding, not through the ad manager directly.
        videoPlayerManager.registerPlayerManagerCallback(callback);
    }

    @Override
    public void unregisterPlayerManagerCallback(IPlayerManagerCallback callback) {
        Preconditions.checkNotNull(callback);
        callbacks.remove(callback);
        videoPlayerManager.unregisterPlayerManagerCallback(callback);
    }

    @Override
    public void registerPlayerCallback(IPlayerCallback callback) {
        // This combined manager accepts only IPlayerManagerCallback listeners; this call and the
        // other register and unregister calls below throw UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterPlayerCallback(IPlayerCallback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerPlayerEngineCallback(IPlayerEngineCallback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterPlayerEngineCallback(IPlayerEngineCallback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerSeriesInterceptor(PlaySeriesInterceptor interceptor) {
        throw new UnsupportedOperationException();
    }

    private void notifyADPlayerStatusChanged(PlayerStatus status) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, "#BasePlayerManager--------notifyAllListeners--->>>>>" + status);
        }
        // A null status is ignored. The loop also stops as soon as the list is empty.
        if (callbacks != null && status != null) {
            Iterator<IPlayerManagerCallback> iterator = callbacks.iterator();
            while (iterator.hasNext() && callbacks.size() > 0) {
                IPlayerManagerCallback callback = iterator.next();
                try {
                    callback.onADPlayerStatusChanged(status);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private void notifyFullScreenChanged(boolean fullScreen) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, "#PlayerManager----1----notifyAllListeners-fullScreen-->>>>>" + fullScreen);
        }
        if (callbacks != null) {
            Iterator<IPlayerManagerCallback> iterator = callbacks.iterator();
            while (iterator.hasNext() && callbacks.size() > 0) {
                // The list's element type can be used as IPlayerCallback here, so the enter and
                // exit full-screen calls come from that interface.
                IPlayerCallback callback = iterator.next();
                if (PLog.isLoggable(Log.DEBUG)) {
                    PLog.d(TAG, "#PlayerManager---2-----notifyAllListeners-fullScreen-->>>>>" + callback);
                }
                try {
                    if (fullScreen) {
                        callback.onEnterFullScreen();
                    } else {
                        callback.onExitFullScreen();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private void updateLayoutSize(boolean fullScreen) {
        if (fullScreen) {
            // Changes the existing layout params in place and sets them back on the view, so a
            // layout is requested. The params must not be null.
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            layoutParams.width = configuration.getFullPlayerWidth();
            layoutParams.height = configuration.getFullPlayerHeight();
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, "#videoPlayerManager--" + "XXXXXXXXXXX-changeToFullScreen----true---->>>>>" +
                        configuration.getFullPlayerWidth());
            }
            rootView.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            layoutParams.width = configuration.getDefaultPlayerWidth();
            layoutParams.height = configuration.getDefaultPlayerHeight();
            rootView.setLayoutParams(layoutParams);
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, "#videoPlayerManager--" + "XXXXXXXXXXX-changeToFullScreen----false---->>>>>");
            }
        }
    }

    private void registerNetworkReceiver() {
        try {
            // This guard keeps a second call from registering another receiver. release clears the
            // flag when it unregisters.
            if (receiverRegistered) {
                return;
            }
            networkReceiver = new NetworkReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            //监听系统连接网络
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Besides the system connectivity action, the filter listens for two app-specific
            // connect and disconnect actions.
            intentFilter.addAction("tv.huan.channelzero.conn" +
                    ".NETWORK_CONNECT");// 监听cz网络连接/断开连接广播
            intentFilter.addAction("tv.huan.channelzero.conn" +
                    ".NETWORK_DISCONNECT");// 监听cz网络连接/断开连接广播
            configuration.getContext().registerReceiver(networkReceiver, intentFilter);
            receiverRegistered = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void unregisterNetworkReceiver() {
        try {
            // The flag is cleared only if unregistering succeeds. If it throws, for example
            // because the receiver was never registered, the exception is printed and the flag
            // stays as it was.
            configuration.getContext().unregisterReceiver(networkReceiver);
            receiverRegistered = false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络连接
     */
    public void onNetworkConnected() {
        // Broadcasts can come more than once for the same state. The flag makes sure only the
        // first reconnect after a disconnect does anything.
        if (networkConnected) {
            return;
        }
        // 异步的，使用标志位控制，如果本来就有网，就不需要重复设置
        networkConnected = true;
        // Playback resumes only if the configuration allows auto-play on reconnect and the video
        // manager is enabled. resume() then picks the ad or video player using videoActive.
        if (configuration.isNetworkConnectedAutoPlay() && isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.e(TAG, this + "#-----onNetworkConnected----" + "联网重新起播" + "-->>>>>" +
                        "isEnabled():" + isEnabled() + ("------>>>isNetworkConnectedAutoPlay:" +
                        configuration.isNetworkConnectedAutoPlay()));
            }
            resume();
        } else {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.e(TAG, this + "#-----onNetworkConnected----" + "联网，不需要重新起播" + "-->>>>>" +
                        "isEnabled():" + isEnabled() + ("------>>>isNetworkConnectedAutoPlay:" +
                        configuration.isNetworkConnectedAutoPlay()));
            }
        }
    }

    /**
     * 断开网络
     */
    public void onNetworkDisconnected() {
        networkConnected = false;
        // The error carries the current player type, an empty message and the fixed code -9000. It
        // is built before stopping, so the player type is read first.
        PlayerError playerError = new PlayerError(getPlayerType(), "", -9000);
        // Both players are stopped before the listeners hear the error, so any listener callback
        // sees a stopped player.
        stop();
        notifyPlayerError(playerError);
    }

    private void notifyPlayerError(PlayerError playerError) {
        // Iterates the listener list directly. A listener that throws is logged and skipped, and
        // the loop continues with the next one.
        Iterator<IPlayerManagerCallback> iterator = callbacks.iterator();
        while (iterator.hasNext()) {
            IPlayerCallback callback = iterator.next();
            try {
                callback.onPlayerError(playerError);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    public int getTranslationX() {
        return translationX;
    }

    public int getTranslationY() {
        return translationY;
    }
}
