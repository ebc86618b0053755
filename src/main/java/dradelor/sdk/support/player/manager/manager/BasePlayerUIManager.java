/*
 * Connects one player manager to a set of interchangeable UI layers, one per UIType, and keeps
 * exactly one of them, the current UI, attached inside a single root view. Player events arrive
 * through a callback registered on the player manager. They are forwarded to the current UI, and
 * on full-screen changes they also resize the root view. A 500 ms Timer drives progress updates,
 * which are posted to the main thread; playback and buffering states start and stop it. Call init
 * first, since it creates the root view and the main-thread handler. Call setPlayerManager before
 * showUI, because showUI hands the current managers to the layer it attaches.
 */
package dradelor.sdk.support.player.manager.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import dradelor.sdk.support.player.manager.log.PLog;
import dradelor.sdk.support.player.manager.model.IPlay;
import dradelor.sdk.support.player.manager.model.IPlayerDimension;
import dradelor.sdk.support.player.manager.model.IVideo;
import dradelor.sdk.support.player.manager.model.IVideoSeries;
import dradelor.sdk.support.player.manager.model.IVideoUrl;
import dradelor.sdk.support.player.manager.player.PlayerError;
import dradelor.sdk.support.player.manager.player.PlayerStatus;
import dradelor.sdk.support.player.manager.ui.IPlayerUI;
import dradelor.sdk.support.player.manager.ui.UIType;
import dradelor.sdk.support.player.manager.utils.Preconditions;
import dradelor.sdk.support.player.manager.view.UIRootView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description:提供播放器界面管理基类功能。
 */
public class BasePlayerUIManager implements IPlayerUIManager {

    public static final String TAG = "IPlayerUIManager";

    /**
     * Created in init from the configuration's context; addToRootView removes all children before
     * adding one, so it holds at most the current layer's view.
     */
    private UIRootView rootView;
    /**
     * One layer per UIType, kept in insertion order; putting a second layer of the same type
     * replaces the first.
     */
    private Map<UIType, IPlayerUI> uiMap = new LinkedHashMap<>();
    /**
     * The layer that receives every forwarded player event; null until showUI finds a registered
     * layer, and reset to null by clearUI.
     */
    private IPlayerUI mCurrentUI;
    private IPlayerManager playerManager;
    /**
     * Used here only to decide the root view size in onPlayerDimensionChanged; otherwise it is
     * just passed on to each layer that gets shown.
     */
    private IPlayerManager multiPlayerManager;
    /**
     * The last type requested through showUI, kept even when no layer of that type is registered,
     * so a later addUI of that type attaches it; only stop and release clear it.
     */
    private UIType mCurrentUIType;
    private PlayerUIConfiguration mPlayerUIConfiguration;
    /**
     * Bound to the main looper, so the progress runnable and the delayed enable always run on the
     * UI thread whatever thread calls in.
     */
    private Handler mHandler;
    /**
     * Non-null only while progress updates are running; stopTimer cancels it and sets it to null.
     */
    private Timer timer;


    /**
     * 播放器事件监听
     */
    private IPlayerManagerCallback playerManagerCallback = new DefaultPlayerManagerCallback() {


        // Registered on the player manager in setPlayerManager and unregistered in release; every
        // event is dropped when no current UI is set.
        @Override
        public void onPlayerError(PlayerError error) {

            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "------------currentUI:" + mCurrentUI + "#BasePlayerUIManager----onPlayerError-->>>>>" + error);
            }

            if (mCurrentUI != null) {
                mCurrentUI.onPlayerError(error);

            }
        }

        @Override
        public void onPlayerManagerStatusChanged(PlayerManagerStatus status) {
            super.onPlayerManagerStatusChanged(status);

            // Manager-level stop or completion ends progress updates, even when no current UI
            // exists.
            switch (status.status) {
                case PLAYER_MANAGER_STATE_STOP:
                case PLAYER_MANAGER_STATE_COMPLETE:
                    stopTimer();
                    break;
            }
        }

        @Override
        public void onPlayerDimensionChanged(IPlayerDimension dimension) {
            if (getRootView() != null) {
                ViewGroup.LayoutParams layoutParams;
                // The size comes from the multi-player manager's full-screen flag, so
                // multiPlayerManager must be set before any dimension change arrives.
                if (multiPlayerManager.isFullScreen()) {
                    layoutParams = getRootView().getLayoutParams();
                    layoutParams.width = mPlayerUIConfiguration.getFullPlayerWidth();
                    layoutParams.height = mPlayerUIConfiguration.getFullPlayerHeight();
                } else {
                    layoutParams = getRootView().getLayoutParams();
                    layoutParams.width = mPlayerUIConfiguration.getDefaultPlayerWidth();
                    layoutParams.height = mPlayerUIConfiguration.getDefaultPlayerHeight();
                }
                // The modified params object is set again so the view applies the new width and
                // height.
                getRootView().setLayoutParams(layoutParams);

            }

            if (mCurrentUI != null) {
                mCurrentUI.onPlayerDimensionChanged(dimension);

            }
        }

        @Override
        public void onPlaySeries(IVideoSeries series) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "------------currentUI:" + mCurrentUI + "#BasePlayerUIManager----onPlaySeries-->>>>>" + series.getSeriesName());
            }

            if (mCurrentUI != null) {
                mCurrentUI.onPlaySeries(series);
            }
        }

        @Override
        public void onPlayVideo(IVideo video) {

            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "------------currentUI:" + mCurrentUI + "#BasePlayerUIManager----onPlayVideo-->>>>>");
            }

            if (mCurrentUI != null) {
                mCurrentUI.onPlayVideo(video);
            }
        }

        @Override
        public void onPlayInfo(IPlay play) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "------------currentUI:" + mCurrentUI + "#BasePlayerUIManager---onPlayInfo-->>>>>");
            }

            if (mCurrentUI != null) {
                mCurrentUI.onPlayInfo(play);
            }
        }

        @Override
        public void onPlayAuthorized(IVideoSeries series) {
            super.onPlayAuthorized(series);

            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "------------currentUI:" + mCurrentUI + "#BasePlayerUIManager----onPlayerAuthorized-->>>>>" + series.getAuth());
            }

            if (mCurrentUI != null) {
                mCurrentUI.onPlayerAuthorized(series);
            }

        }

        @Override
        public void onPlayFreeWatchEnd(IVideoSeries series) {
            super.onPlayFreeWatchEnd(series);
            // 免费试看结束
            if (mCurrentUI != null) {
                mCurrentUI.onPlayFreeWatchEnd(series);
            }
        }

        @Override
        public void onEnterFullScreen() {
            // Entering and leaving full screen use the configured full and default sizes directly,
            // without asking any manager.
            if (getRootView() != null) {
                ViewGroup.LayoutParams layoutParams = getRootView().getLayoutParams();
                layoutParams.width = mPlayerUIConfiguration.getFullPlayerWidth();
                layoutParams.height = mPlayerUIConfiguration.getFullPlayerHeight();
                getRootView().setLayoutParams(layoutParams);
            }

            if (mCurrentUI != null) {
                mCurrentUI.onEnterFullScreen();
            }
        }

        @Override
        public void onExitFullScreen() {
            if (getRootView() != null) {
                ViewGroup.LayoutParams layoutParams = getRootView().getLayoutParams();
                layoutParams.width = mPlayerUIConfiguration.getDefaultPlayerWidth();
                layoutParams.height = mPlayerUIConfiguration.getDefaultPlayerHeight();
                getRootView().setLayoutParams(layoutParams);
            }

            if (mCurrentUI != null) {
                mCurrentUI.onExitFullScreen();
            }
        }

        @Override
        public void onPlayerStatusChanged(PlayerStatus status) {

            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "------------currentUI:" + mCurrentUI + "#---BasePlayerUIManager-----onPlayerStatusChanged--->>>>>" + status + "\n----->>> " + this);
            }

            if (mCurrentUI == null) {
                return;
            }

            // Playing, seek completion and buffer end start the progress timer; pause, stop,
            // completion, error, seek start and buffer start stop it, so progress only ticks while
            // playback is advancing.
            switch (status.status) {
                case PLAYER_STATE_IDLE:
                    mCurrentUI.onPlayerIdle();
                    break;
                case PLAYER_STATE_PREPARING:
                    mCurrentUI.onPlayerPreparing();
                    break;
                case PLAYER_STATE_PREPARED:
                    mCurrentUI.onPlayerPrepared();
                    break;
                case PLAYER_STATE_PLAYING:
                    mCurrentUI.onPlayerPlaying();
                    startTimer();
                    break;
                case PLAYER_STATE_PAUSED:
                    mCurrentUI.onPlayerPaused();
                    stopTimer();
                    break;
                case PLAYER_STATE_RESUMED:
                    mCurrentUI.onPlayerResumed();

                    break;
                case PLAYER_STATE_STOP:
                    mCurrentUI.onPlayerStop();
                    stopTimer();
                    break;
                case PLAYER_STATE_PLAYBACK_COMPLETED:
                    mCurrentUI.onPlayerCompleted();
                    stopTimer();
                    break;
                // This status only stops the timer; the UI receives errors through onPlayerError
                // instead.
                case PLAYER_STATE_ERROR:
                    // 播放异常
                    stopTimer();
                    break;
                case PLAYER_STATE_SEEK_START:
                    mCurrentUI.onPlayerSeekStart();
                    stopTimer();
                    break;
                case PLAYER_STATE_SEEK_COMPLETED:
                    mCurrentUI.onPlayerSeekCompleted();
                    startTimer();
                    break;
                case PLAYER_STATE_BUFFER_START:
                    mCurrentUI.onPlayerBufferStart();
                    stopTimer();
                    break;
                case PLAYER_STATE_BUFFER_END:
                    mCurrentUI.onPlayerBufferEnd();
                    startTimer();
                    break;
            }
        }

        @Override
        public void onNoSeriesCanPlay(boolean isLast) {
            super.onNoSeriesCanPlay(isLast);
            // With nothing left to play, progress updates stop; the UI is told nothing here beyond
            // what the superclass does.
            stopTimer();
        }

        @Override
        public void onAllSeriesChanged(List<IVideoSeries> list) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "------------currentUI:" + mCurrentUI + "#BasePlayerUIManager----onAllSeriesChanged-->>>>>");
            }

            if (mCurrentUI != null) {
                mCurrentUI.onPlaySeriesList(list);
            }
        }

        @Override
        public void onADPlayerStatusChanged(PlayerStatus status) {
            super.onADPlayerStatusChanged(status);

            if (mCurrentUI == null) {
                return;
            }
            // Only preparing and playing of the ad player reach the UI, through the same methods
            // as the main player, and neither of them starts the progress timer.
            switch (status.status) {
                case PLAYER_STATE_PREPARING:
                    mCurrentUI.onPlayerPreparing();
                    break;
                case PLAYER_STATE_PLAYING:
                    mCurrentUI.onPlayerPlaying();
                    break;
            }
        }

        @Override
        public void onPlayADSeries(IVideoSeries series) {
            super.onPlayADSeries(series);
            if (mCurrentUI != null) {
                mCurrentUI.onPlayADSeries(series);
            }
        }

        @Override
        public void onPlayADInfo(IPlay play) {

            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--setPlayingSeries--onPlayADInfo-- -->>>>>" + mCurrentUI);
            }
            if (mCurrentUI != null) {
                mCurrentUI.onPlayADInfo(play);
            }
        }

        @Override
        public void onPlayUrl(IVideoUrl videoUrl) {
            super.onPlayUrl(videoUrl);
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "------------currentUI:" + mCurrentUI + "#BasePlayerUIManager----onPlayUrl-->>>>>" + videoUrl);
            }

            if (mCurrentUI != null)
                mCurrentUI.onPlayUrl(videoUrl);
        }
    };


    public BasePlayerUIManager() {

    }

    @Override
    public synchronized void init(PlayerUIConfiguration configuration) {

        // The configuration must be non-null, and it is stored before initRootView, which reads
        // its context.
        mPlayerUIConfiguration = Preconditions.checkNotNull(configuration);
        // Created here rather than in the constructor, so stopTimer and show depend on init having
        // run for their handler work.
        this.mHandler = new Handler(Looper.getMainLooper());
        onInit();
        // The root view exists only after init, so addUI and showUI need init to run first for a
        // layer to be attached.
        initRootView();
    }

    private void onInit() {

    }

    @Override
    public void release() {

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "------------#BasePlayerUIManager-------release--->>>>>");
        }

        // 删除播放器的监听
        playerManager.unregisterPlayerManagerCallback(playerManagerCallback);
        // The callback is unregistered before the field is cleared, since the unregister call
        // needs the same instance that was registered.
        playerManagerCallback = null;


        if (rootView != null) {

            try {
                // Children are removed first, then the root view is detached from its parent; any
                // failure in the cast or removal is only printed, so release always goes on.
                rootView.removeAllViews();
                ViewParent vp = rootView.getParent();
                if (vp != null) {
                    ((ViewGroup) vp).removeView(rootView);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

            rootView = null;
        }

        // Clearing the type means a later addUI no longer re-shows anything on its own.
        mCurrentUIType = null;

        // Stopping last also removes any progress post that is still queued on the handler.
        stopTimer();
    }

    @Override
    public void addUI(IPlayerUI uiLayer) {

        if (uiLayer == null || uiMap == null)
            return;

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "-----------添加播放器界面---addUI--->>>>>" + uiLayer + "---->currentUIType:" + mCurrentUIType);
        }

        // The key comes from the layer itself; for example, adding two layers that report the same
        // type keeps only the second.
        uiMap.put(uiLayer.getUIType(), uiLayer);


        // Re-showing with force = true attaches the new layer when its type is the current one,
        // even though the current UI already has that type.
        if (mCurrentUIType != null) {

            showUI(mCurrentUIType, true);
        }
    }

    @Override
    public void addUI(List<IPlayerUI> uiLayers) {
        if (uiLayers != null && uiLayers.size() > 0) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "-----------添加播放器界面---addUIList--->>>>>" + uiLayers + "---->currentUIType:" + mCurrentUIType);
            }
            for (IPlayerUI uiLayer : uiLayers) {
                // Every layer is put before a single re-show, so within the list the last layer of
                // a given type wins.
                uiMap.put(uiLayer.getUIType(), uiLayer);
            }

            if (mCurrentUIType != null) {
                showUI(mCurrentUIType, true);
            }
        }

    }

    @Override
    public void clearUI() {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "-----------添加播放器界面---clearUI--->>>>>");
        }

        try {

            // The current type is not cleared, so adding a layer of that type again reattaches it
            // at once.
            mCurrentUI = null;
            if (uiMap != null) {
                uiMap.clear();
            }

            // The root view is emptied as well, so no detached layer's view stays on screen.
            if (getRootView() != null)
                ((ViewGroup) getRootView()).removeAllViews();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Removal is by identity of value among the map's entries; mCurrentUI and the root view's
     * children are left as they are.
     */
    @Override
    public void removeUI(IPlayerUI uiLayer) {
        // 界面按类型存放，按值删除
        if (uiMap != null)
            uiMap.values().remove(uiLayer);
    }

    @Override
    public void showUI(UIType uiType) {

        showUI(uiType, false);
    }

    public void showUI(UIType uiType, boolean force) {
        // The type is recorded before any check, so it is remembered even when no layer of it is
        // registered yet.
        mCurrentUIType = uiType;

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "------------" + mCurrentUI + "#---1-----showUI--->>>>>" + uiType);
        }


        // Showing the type that is already current, without force, only resets that UI and does
        // not attach it again. Both addUI methods pass force = true, so a newly added layer of the
        // current type is attached.
        if (mCurrentUI != null && mCurrentUI.getUIType().equals(uiType) && !force) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "------------#---xxxxx-----showUI--->>>>>");
            }
            // 同一个界面的话需要重新初始化状态
            mCurrentUI.reset();
            return;
        }
        // When no layer is registered, mCurrentUI stays the previous layer and nothing is
        // attached.
        IPlayerUI uiLayer = uiMap.get(uiType);
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "------------#---1111-----showUI--->>>>>" + uiLayer);
        }
        if (uiLayer != null) {
            mCurrentUI = uiLayer;
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "------------#-----2---showUI--->>>>>" + mCurrentUI);
            }
            // The layer is initialised and given both managers and this manager before its view is
            // added, so it can use them in the enter or exit full-screen call that addToRootView
            // makes.
            mCurrentUI.init(mPlayerUIConfiguration);
            mCurrentUI.setPlayerManager(playerManager);
            mCurrentUI.setMultiPlayerManager(multiPlayerManager);
            mCurrentUI.setPlayerUIManager(this);
            addToRootView(mCurrentUI);
        }

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "------------#---3-----showUI--->>>>>" + mCurrentUI);
        }

    }

    @Override
    public void show(boolean show) {

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "------------#-----###############--show->>>>>" + show);
        }

        if (mCurrentUI != null) {
            mCurrentUI.show(show);

        }

        if (!show) {
            stopTimer();
        }

        boolean enable = false;
        // Input is enabled only when showing in full screen; every other combination disables it
        // at once.
        if (playerManager.isFullScreen() && show) {
            enable = true;
        }

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "------------" + mCurrentUI + "   #-----setEnabled--currentUI--->>>>>---enable:" + enable + "\n---isFullScreen:" + playerManager.isFullScreen() + "\n---show:" + show + "-----");
        }

        if (enable) {

            // Enabling waits 200 ms on the main thread, while disabling takes effect immediately.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    setEnabled(true);
                }
            }, 200);


        } else {
            setEnabled(false);
        }


    }

    @Override
    public void startPlayerProgress() {
        startTimer();
    }

    @Override
    public void stopPlayerProgress() {
        stopTimer();
    }

    @Override
    public void stop() {
        stopTimer();
        // Stopping keeps the current UI and layers but forgets the requested type, so later addUI
        // calls do not re-show anything.
        mCurrentUIType = null;
    }


    @Override
    public IPlayerUI getUI(UIType uiType) {
        if (uiMap != null)
            return uiMap.get(uiType);

        return null;
    }

    @Override
    public IPlayerUI getCurrentUI() {
        return mCurrentUI;
    }

    @Override
    public void setPlayerManager(IPlayerManager playerManager) {
        this.playerManager = playerManager;
        // The current callback instance is registered, so this must run before release sets it to
        // null.
        playerManager.registerPlayerManagerCallback(playerManagerCallback);
    }

    /**
     * 设置多路播放器管理类
     *
     * @param multiPlayerManager 多路播放器管理类
     */
    @Override
    public void setMultiPlayerManager(IPlayerManager multiPlayerManager) {

        // Only stored here; layers receive it the next time showUI attaches one.
        this.multiPlayerManager = multiPlayerManager;

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#---setMultiPlayerManager------->>>>>" + multiPlayerManager);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {


        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#-----setEnabled--->>>>>enabled:" + enabled + "---->>>" + mCurrentUI);
        }
        if (mCurrentUI != null) {

            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "------------" + enabled + "   #-----setEnabled--currentUI--->>>>>" + mCurrentUI);
            }

            mCurrentUI.setEnabled(enabled);

        } else {

            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#---setEnabled--currentUI==null--->>>>>" + mCurrentUI);
            }
        }

    }

    @Override
    public void resume() {
    }

    /**
     * Key handling is delegated to the current UI; false means the key was not consumed, including
     * when no UI is shown.
     */
    @Override
    public boolean interceptKeyDown(int keyCode, KeyEvent event) {

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#interceptKeyDown-------keyCode--->>>>>" + mCurrentUI);
        }


        if (mCurrentUI != null) {
            return mCurrentUI.interceptKeyDown(keyCode, event);
        }

        return false;
    }


    @Override
    public View getRootView() {
        return rootView;

    }

    @Override
    public PlayerUIConfiguration getPlayerUIConfiguration() {
        return mPlayerUIConfiguration;
    }

    /**
     * 初始化渲染View
     */
    private void initRootView() {
        // A new empty container is made on each call, replacing any earlier root view reference.
        rootView = new UIRootView(mPlayerUIConfiguration.getContext());
    }


    /**
     * 将当前播放器UI加入播放器根容器
     *
     * @param currentUI 当前播放器UI
     */
    private void addToRootView(IPlayerUI currentUI) {

        try {

            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, BasePlayerUIManager.this + "-------1-----#---addToRootView--->>>>>" + getRootView().getWidth());
            }
            // The root view is emptied first, so exactly one layer view is attached after this
            // call.
            if (getRootView() != null) {
                ((ViewGroup) getRootView()).removeAllViews();

                // The initial size and the enter or exit full-screen call follow the
                // configuration's flag, not the player manager's current state.
                if (mPlayerUIConfiguration.isFullScreen()) {

                    if (PLog.isLoggable(Log.DEBUG)) {
                        PLog.d(TAG, BasePlayerUIManager.this + "------2------#---addToRootView--->>>>>" + mPlayerUIConfiguration.getFullPlayerWidth());
                    }

                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mPlayerUIConfiguration.getFullPlayerWidth(),
                            mPlayerUIConfiguration.getFullPlayerHeight());
                    ((ViewGroup) getRootView()).addView(currentUI.getUIView(), layoutParams);
                    currentUI.onEnterFullScreen();
                } else {

                    if (PLog.isLoggable(Log.DEBUG)) {
                        PLog.d(TAG, BasePlayerUIManager.this + "-------3-----#---addToRootView--->>>>>" + mPlayerUIConfiguration.getDefaultPlayerWidth());
                    }

                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mPlayerUIConfiguration.getDefaultPlayerWidth(),
                            mPlayerUIConfiguration.getDefaultPlayerHeight());
                    ((ViewGroup) getRootView()).addView(currentUI.getUIView(), layoutParams);
                    currentUI.onExitFullScreen();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    private void startTimer() {
        // Stopping first ensures at most one Timer runs, even when several playing or buffer-end
        // events arrive in a row.
        stopTimer();

        timer = new Timer();

        Log.e(TAG,"#定时器Timer---开始定时器-------->>>>>"+ timer);
        // The first tick runs at once, then every 500 ms on the Timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // Ticks are skipped without posting while the player is paused, stopped or
                // disabled, but the timer keeps running.
                if (playerManager.isPaused() || playerManager.isStopped() || !playerManager.isEnabled()) {

                    if (PLog.isLoggable(Log.DEBUG)) {
                        PLog.d(TAG, "#<<<<<<<<<暂停>>>>>>>>-1--返回定时器---更新进度--");
                    }
                    return;
                }

                // The UI is updated from the main thread by posting the shared runnable, never
                // from the Timer thread.
                mHandler.post(progressRunnable);
            }
        }, 0, 500);

    }


    private void stopTimer() {

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.e(TAG,"#定时器Timer----111---停止定时器-更新进度-->>>>>"+ timer);
        }

        if (timer != null) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, "#BasePlayerUIManager---222----停止定时器--更新进度->>>>>" + timer);
            }
            // Cancelling the Timer ends its thread; a new one is created by the next startTimer.
            timer.cancel();
            timer = null;

        }
        if (mHandler != null) {
            // Posts already queued are removed, so no progress update reaches the UI after a stop.
            mHandler.removeCallbacks(progressRunnable);
        }


    }

    /**
     * Pause is checked again on the main thread, because the player may pause between the Timer
     * tick and the run of this post.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {

            // 暂停状态下不更新进度
            if (playerManager.isPaused()) {

                if (PLog.isLoggable(Log.DEBUG)) {
                    PLog.d(TAG, "#<<<<<<<<<暂停>>>>>>>>-2--返回定时器---更新进度--");
                }
                return;
            }

            long duration = playerManager.getDuration();
            long position = playerManager.getCurrentPosition();

            if (mCurrentUI != null) {
                // The percentage uses long arithmetic before the cast, so for example a position
                // of 50000 with a duration of 200000 gives 50, and a zero or negative duration
                // gives 0 instead of dividing by zero.
                mCurrentUI.onProgressUpdate(duration, position, duration > 0 ? (int) (position * 100 / duration) : 0);
            }


        }
    };

}
