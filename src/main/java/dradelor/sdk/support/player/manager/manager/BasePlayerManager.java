/*
 * Drives playback of a list of video series through one player engine at a time, and hosts the
 * engine's view inside a root view with a UI layer above it. `playVideo` loads a play model.
 * `playSeries` then stops the current engine, and an optional interceptor may run before the
 * series, during it, after it or on pause. `playCurrentSeries` hands off to `initPlayerEngine`,
 * which builds an engine chosen by the series' video type. An inner callback on each engine
 * advances through `autoPlayNext` on errors and completion, and a 500 ms timer records progress on
 * the main thread. `init` must run first, and the `enabled`, `stopped` and `resumed` flags gate
 * these paths.
 */
package dradelor.sdk.support.player.manager.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import dradelor.sdk.support.player.manager.aspect.AspectRatio;
import dradelor.sdk.support.player.manager.aspect.AspectRatioManager;
import dradelor.sdk.support.player.manager.decode.Decode;
import dradelor.sdk.support.player.manager.definition.Definition;
import dradelor.sdk.support.player.manager.definition.DefinitionManager;
import dradelor.sdk.support.player.manager.engine.IPlayerEngine;
import dradelor.sdk.support.player.manager.engine.IPlayerEngineCallback;
import dradelor.sdk.support.player.manager.engine.PlayerEngineBuilder;
import dradelor.sdk.support.player.manager.engine.PlayerEngineFactory;
import dradelor.sdk.support.player.manager.engine.PlayerEngineStatus;
import dradelor.sdk.support.player.manager.interceptor.PlaySeriesInterceptor;
import dradelor.sdk.support.player.manager.log.PLog;
import dradelor.sdk.support.player.manager.model.IPlay;
import dradelor.sdk.support.player.manager.model.IPlayUrl;
import dradelor.sdk.support.player.manager.model.IPlayerDimension;
import dradelor.sdk.support.player.manager.model.IPosition;
import dradelor.sdk.support.player.manager.model.IVideo;
import dradelor.sdk.support.player.manager.model.IVideoSeries;
import dradelor.sdk.support.player.manager.model.IVideoUrl;
import dradelor.sdk.support.player.manager.model.VideoTypeModel;
import dradelor.sdk.support.player.manager.player.IPlayer;
import dradelor.sdk.support.player.manager.player.IPlayerCallback;
import dradelor.sdk.support.player.manager.player.PlayerError;
import dradelor.sdk.support.player.manager.player.PlayerStatus;
import dradelor.sdk.support.player.manager.player.PlayerStatusEnum;
import dradelor.sdk.support.player.manager.player.PlayerType;
import dradelor.sdk.support.player.manager.producers.Consumer;
import dradelor.sdk.support.player.manager.producers.SettableProducerContext;
import dradelor.sdk.support.player.manager.rate.PlayRate;
import dradelor.sdk.support.player.manager.setting.PlayerSetting;
import dradelor.sdk.support.player.manager.ui.UIType;
import dradelor.sdk.support.player.manager.utils.Preconditions;
import dradelor.sdk.support.player.manager.view.PlayerRootView;
import dradelor.sdk.support.player.manager.volume.IPlayerVolume;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Playback commands such as play, pause, seek and series navigation return early while `enabled`
 * is false. Many getters delegate to the current engine and fall back to null, 0 or false when
 * there is none.
 */
public class BasePlayerManager implements IPlayerManager {
    public static final String TAG = "PlayerManager";
    /**
     * Set by `init` and set to null by `release`. Many methods dereference it without a check, so
     * they rely on `init` having run and `release` not having run.
     */
    protected PlayerConfiguration configuration;
    protected PlayerRootView playerRootView;
    /**
     * The single live engine. `initPlayerEngine` replaces it, and `stopPlayer` and `release` set
     * it to null, so every delegating method has to handle null.
     */
    protected IPlayerEngine playerEngine;
    protected PlayerSetting setting;
    protected AspectRatioManager aspectRatioManager;
    protected DefinitionManager definitionManager;
    /**
     * Taken from the play model in `playVideo` and `resume`. The play model's play index and
     * `playingSeriesIndex` are positions in this list.
     */
    private List<IVideoSeries> videoSeriesList;
    /**
     * -1 means no series is current. `stopPlayer` resets it, so `playSeries` and
     * `playCurrentSeries` recompute it with `indexOf`. The navigation methods reread it from
     * `playModel.getPlayIndex()`, which makes the play model the source of truth.
     */
    private int playingSeriesIndex = -1;
    /**
     * External listeners. `initPlayerEngine` also registers each of them on every new engine, so
     * they receive engine events directly as well as the manager's own notifications.
     */
    protected List<IPlayerManagerCallback> callbacks = Collections.synchronizedList(new ArrayList<IPlayerManagerCallback>());
    private IVideo playingVideo;
    /**
     * Holds the play index that navigation reads. `canPlayNextSeries`, `playNextSeries` and the
     * other navigation methods dereference it unchecked, so `playVideo` must have run.
     */
    private IPlay playModel;
    private IVideoSeries playingSeries;
    /**
     * Optional. When null, pre-roll, mid-roll, end and pause interception are all skipped and
     * playback goes straight on.
     */
    private PlaySeriesInterceptor seriesInterceptor;
    /**
     * Main-looper handler created in `init`. Timer ticks and the delayed mid-roll resume post to
     * it, so engine and view calls run on the main thread.
     */
    private Handler handler;
    /**
     * Last status reported by the engine. `stopPlayer` uses it to tell a series that finished from
     * one that was interrupted.
     */
    private PlayerStatus playerStatus;
    /**
     * Recreated on each `startTimer` call. `stopTimer` cancels it and sets it to null.
     */
    private Timer timer;
    private boolean enabled;
    private IPlayerUIManager playerUIManager;
    /**
     * Per manager, so the ad manager can hold its view back without touching the content's.
     */
    private boolean autoShowPlayerView;
    /**
     * True from `playCurrentSeries` until `stopPlayer`. `resume` reads it to choose between
     * unpausing the engine and a full `playSeries`. `setPlayerUIManagerEnable` also requires it.
     */
    private boolean playingSeriesFlag = false;
    /**
     * Set by `resume` and by the mid-roll continuation. While set, `initPlayerEngine` seeks to the
     * recorded start position even without positioned play, and `playSeries` skips pre-roll
     * interception. It is cleared after the engine start attempt.
     */
    private boolean resumed = false;
    /**
     * Set by a user stop and by `release`. `initPlayerEngine` checks it between steps, so a stop
     * that arrives during engine setup prevents playback. The public play and navigation methods
     * clear it.
     */
    private boolean stopped = false;
    /**
     * Counts wraps from the last series back to the first in `playNextSeries`. It is reset by a
     * user stop, by `release` and by `setEnabled(false)`.
     */
    private int loopPlayTimes = 0;

    /**
     * Internal listener that `initPlayerEngine` registers on each engine after the external
     * callbacks. It alone turns engine events into auto-advance and timer control.
     */
    private IPlayerManagerCallback managerCallback = new DefaultPlayerManagerCallback() {
        @Override
        public void onPlayerError(PlayerError playerError) {
            super.onPlayerError(playerError);
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--------onPlayerError--->>>>>" + playerError);
            }
            // An error carrying code -9000 stops here without advancing. Any other error,
            // including a null one, moves on through `autoPlayNext`.
            if (null != playerError && playerError.errorCode == -9000) {
                return;
            }
            autoPlayNext();
        }

        @Override
        public void onPlayerEngineStatusChanged(PlayerEngineStatus playerEngineStatus) {
            super.onPlayerEngineStatusChanged(playerEngineStatus);
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--------onPlayerEngineStatusChanged--->>>>>" + playerEngineStatus);
            }
            // Only engine init failures and data parse failures advance to the next series. Every
            // other engine status is just logged.
            switch (playerEngineStatus.playerEngineStatus) {
                case PLAYER_ENGINE_INIT_ERROR:
                case PLAYER_ENGINE_DATA_PARSE_ERROR:
                    if (PLog.isLoggable(Log.DEBUG)) {
                        PLog.d(TAG, this + "#--------播放引擎初始化错误&& 解析错误--->>>>>" + playerEngineStatus);
                    }
                    autoPlayNext();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPlayerStatusChanged(PlayerStatus playerStatus) {
            Log.e("状态",this + "#----BasePlayerManager--挖槽--onPlayerStatusChanged--->>>>>" + playerStatus);
            // Stored before the switch so that `stopPlayer` can see whether the last state was
            // playback completed.
            BasePlayerManager.this.playerStatus = playerStatus;
            // The timer runs only in steady playback states. It starts on playing, buffer end and
            // seek completed, and it stops on seek start, buffer start, pause, stop and
            // completion, so no positions are recorded during those transitions.
            switch (playerStatus.status) {
                // A player error takes the same advance path as an engine failure.
                case PLAYER_STATE_ERROR:
                    autoPlayNext();
                    break;
                case PLAYER_STATE_BUFFER_END:
                    startTimer();
                    break;
                case PLAYER_STATE_SEEK_COMPLETED:
                    startTimer();
                    break;
                case PLAYER_STATE_SEEK_START:
                case PLAYER_STATE_BUFFER_START:
                case PLAYER_STATE_PAUSED:
                    stopTimer();
                    break;

                case PLAYER_STATE_PLAYBACK_COMPLETED:
                    stopTimer();
                    // The series that finished is taken before `handlePlaybackCompleted`, which can
                    // already have switched `playingSeries` through `autoPlayNext`; it starts at 0 next time.
                    IVideoSeries completedSeries = playingSeries;
                    handlePlaybackCompleted();
                    if (null != completedSeries) {
                        completedSeries.getStartPosition().setPosition(0);
                    }
                    break;
                case PLAYER_STATE_PLAYING:
                    startTimer();
                    break;

                case PLAYER_STATE_STOP:
                    stopTimer();
                    break;
                default:
                    break;
            }
        }


    };

    /**
     * Runs immediately and then every 500 ms on the `Timer` thread. Each tick posts its work to
     * the main handler. The posted work runs four steps, each in its own try, so one failure does
     * not skip the rest: record position, notify progress, check the stop position and offer a
     * mid-roll to the interceptor.
     */
    private void startTimer() {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#----TIMER---startTimer--->>>>>");
        }
        // Cancels any existing chain first. Repeated playing, buffer end or seek completed
        // statuses therefore never stack up several timers.
        stopTimer();
        if (null == timer) {
            timer = new Timer();
        }

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The `TimerTask` thread only posts. All engine and view access happens on the
                // main looper through `handler`.
                handler.post(new Runnable() {
                    public void run() {
                        // `getCurrentPosition()` returns 0 unless the engine reports playing, so a
                        // tick already queued when playback pauses or stops records nothing.
                        long duration = getDuration();
                        long currentPosition = getCurrentPosition();
                        try {
                            // Keeps the series' start position current while it plays, so a later
                            // `playSeries` of the same series, or a `resume`, continues from here.
                            recordPosition(currentPosition);
                        } catch (Throwable e) {
                            e.printStackTrace();

                        }
                        try {
                            notifyPlayerProgress(currentPosition, duration);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        try {

                            // The stop position is read from the series on every tick, so a change
                            // to it takes effect at the next tick, within 500 ms.
                            if (null != playingSeries) {
                                IPosition stopPosition = playingSeries.getStopPosition();
                                // A stop position ends the series early only when positioned play
                                // is requested and the position is above 0. Example: stop position
                                // 60000 and current 60200 advance on this tick. `autoPlayNext`
                                // then stops this timer through `stopPlayer`.
                                if (stopPosition.playWithPosition() && stopPosition.getPosition() > 0 && stopPosition.getPosition() <= currentPosition) {
                                    if (PLog.isLoggable(Log.DEBUG)) {
                                        PLog.d(TAG, this + "#-----控制播放结束时间---->>>"
                                                + "\nplayWithPosition:" + stopPosition.playWithPosition()
                                                + "\nstopPosition:------" + stopPosition.getPosition()
                                                + "\ncurrentPosition:" + currentPosition);
                                    }

                                    if (PLog.isLoggable(Log.DEBUG)) {
                                        PLog.d(TAG, this + "#---控制播放结束时间--<<<强制结束播放>>>--->>>");
                                    }
                                    try {
                                        autoPlayNext();
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    PLog.isLoggable(Log.DEBUG);
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        try {
                            // When the series allows middle interception and an interceptor is
                            // set, `intercept` is offered the series on every tick, and the
                            // interceptor decides whether to act. Each consumer outcome ends in
                            // `playCurrentSeries`, which builds a fresh engine for the current
                            // series.
                            if (null != playingSeries && playingSeries.getIntercepted().canMiddleIntercepted()) {
                                if (null != seriesInterceptor) {
                                    seriesInterceptor.intercept(playingSeries, new SettableProducerContext(BasePlayerManager.this), new Consumer<IVideoSeries>() {
                                        @Override
                                        public void onFailure(Throwable t) {
                                            playCurrentSeries();
                                        }

                                        @Override
                                        public void onNewResult(IVideoSeries newResult, int flags) {
                                            if (PLog.isLoggable(Log.DEBUG)) {
                                                PLog.d(TAG, this + "#-------中插广告---onNewResult--->>>>>" + Thread.currentThread().getName());
                                            }
                                            showPlayerRootView(true);
                                            // Waits 2000 ms on the main handler after showing the
                                            // root view before the content is rebuilt and resumed.
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The mid-roll stopped the content; it goes on
                                                    // as a resume from the recorded position.
                                                    setStopped(false);
                                                    setResume(true);
                                                    playCurrentSeries();
                                                }
                                            }, 2000);

                                        }

                                        @Override
                                        public void onCancellation() {
                                            playCurrentSeries();
                                        }
                                    });
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }, 0L, 500L);
    }

    /**
     * Shared by `stop()`, which passes true, and `playSeries`, which passes false to clear the old
     * series before the next one. Both paths stop the timer, save the position, send
     * `PLAYER_STATE_BEFORE_STOP`, tear down the engine, clear the playing flag and index, and hide
     * the root view. Only a user stop also marks the manager stopped.
     */
    private void stopPlayer(boolean isUserStop) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.e(TAG, this + "#-1----xxxxx播放器停止xxxxx---stop--->>>>>resetStatus:" + isUserStop);
        }
        stopTimer();
        try {
            if (null != playerEngine) {
                // Read straight from the engine rather than through `getCurrentPosition()`, so a
                // paused position is kept too. It becomes the start position used if this series
                // is played again; a series that played to its end keeps the 0 it got then.
                long currentPosition = playerEngine.getCurrentPosition();
                // A null status counts as not completed. Example: a series paused at 42000 ms has
                // 42000 stored as its start position, and the next `playSeries` with positioned
                // play or resume starts there.
                if (null != playingSeries && (null == playerStatus || PlayerStatusEnum.PLAYER_STATE_PLAYBACK_COMPLETED != playerStatus.status)) {
                    playingSeries.getStartPosition().setPosition(currentPosition);
                }
                // Sent only when an engine exists, and sent before it is stopped, so listeners can
                // still query it.
                PlayerStatus status = new PlayerStatus(getPlayerType());
                status.status = PlayerStatusEnum.PLAYER_STATE_BEFORE_STOP;
                notifyPlayerStatus(status);
                if (PLog.isLoggable(Log.DEBUG)) {
                    PLog.e(TAG, this + "#--2---xxxxx播放器停止xxxxx---stop--->>>>>" + currentPosition);
                }
                // Same teardown order as in `initPlayerEngine`: stop, release, disable, then drop
                // the reference.
                playerEngine.stop();
                playerEngine.release();
                playerEngine.setEnabled(false);
                playerEngine = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        setPlayingSeries(false);
        // Stays -1 until `playSeries` or `playCurrentSeries` recomputes it from the list.
        playingSeriesIndex = -1;
        try {
            // The player view is removed and the root view hidden on both stop paths. The try
            // keeps a view failure from skipping the flag updates below.
            getPlayerRootView().removePlayerView();
            showPlayerRootView(false);
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--------removePlayerView--->>>>>");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Internal stops from `playSeries` leave `resumed` untouched. `resume` sets it just before
        // calling `playSeries`, so clearing it here would lose the seek to the saved position.
        if (isUserStop) {
            setResume(false);
            setStopped(true);
            loopPlayTimes = 0;
            PlayerManagerStatus managerStatus = new PlayerManagerStatus();
            managerStatus.status = PlayerManagerStatusEnum.PLAYER_MANAGER_STATE_STOP;
            notifyManagerStatus(managerStatus);
        }
    }

    /**
     * `Timer.cancel` drops future scheduled runs, but a `Runnable` already posted to `handler`
     * still runs after this returns.
     */
    private void stopTimer() {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--TIMER-----stopTimer--->>>>>");
        }
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Writes only while the engine reports playing, so a tick that runs after a pause or stop
     * leaves the saved position alone.
     */
    private void recordPosition(long currentPosition) {
        PLog.isLoggable(Log.DEBUG);
        if (null != playingSeries && null != playingSeries.getStartPosition() && isPlaying()) {
            PLog.isLoggable(Log.DEBUG);
            playingSeries.getStartPosition().setPosition(currentPosition);
            PLog.isLoggable(Log.DEBUG);
        }
    }

    /**
     * Clears the parent first so only one engine view is ever attached, then fills the parent. A
     * null view is only logged, and the previous content stays.
     */
    private void attachPlayerView(View playerView) {
        if (null != playerView) {
            playerRootView.getPlayerParentView().removeAllViews();
            playerRootView.getPlayerParentView().addView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.e(TAG, this + "#--------播放器view为空-------->>>>>");
            }
        }
    }

    /**
     * The one advance path for errors, completion, stop positions and disabled series. With
     * auto-play-next configured off, it reports `onNoSeriesCanPlay(true)` to every callback
     * instead of moving on. It does nothing while disabled.
     */
    private void autoPlayNext() {
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#---拦截--isNotEnabled--autoPlayNext()-->>>>>");
            }
            return;
        }
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#----------autoPlayNext--->>>>>" + getConfiguration().isAutoPlayNext());
        }
        if (getConfiguration().isAutoPlayNext()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#----------autoPlayNext----------playNextSeries---->>>>>");
            }
            playNextSeries();
        } else {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#----------onNoSeriesCanPlay--->>>>>");
            }
            for (IPlayerManagerCallback playerManagerCallback : callbacks) {
                try {
                    playerManagerCallback.onNoSeriesCanPlay(true);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Tears down any old engine, returns if stopped, and builds an engine matched to the video
     * type with the parent view and saved definition. It then initialises the engine with the
     * configuration, registers the callbacks, attaches and enables the view, loads the series and
     * starts it. A type with no case here, such as `WEB` or `LIVE_P2P`, leaves the engine null and
     * throws `IllegalArgumentException`.
     */
    private void initPlayerEngine(IVideoSeries videoSeriesModel) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------initPlayerEngine--->>>>>" + videoSeriesModel);
        }
        Preconditions.checkNotNull(videoSeriesModel);
        // `playCurrentSeries` can be reached without `stopPlayer`, from interceptor callbacks and
        // the mid-roll resume, so a still-live engine is torn down here before it is replaced.
        if (null != playerEngine) {
            playerEngine.stop();
            playerEngine.release();
            playerEngine.setEnabled(false);
            playerEngine = null;
            if (null != playerRootView) {
                playerRootView.getPlayerParentView().removeAllViews();
            }
        }

        // `stopped` is checked before the engine is built, after it is attached and before it
        // starts. A stop raised during any step, including from a listener fired during engine
        // init, prevents playback.
        if (isStopped()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--isPlayerStopped---initPlayerEngine--1->>>");
            }
            return;
        }
        PlayerEngineBuilder builder = new PlayerEngineBuilder(getConfiguration().getContext());
        builder.setPlayerParentView(playerRootView.getPlayerParentView());
        // Carries over the definition that `setDefinition` saved, so each new engine starts at the
        // chosen quality.
        builder.setCurrentDefinition(definitionManager.getCurrentDefinition());
        switch (videoSeriesModel.getVideoType()) {
            case IMAGE:
                playerEngine = PlayerEngineFactory.getImagePlayerEngine(builder);
                break;
            case VIDEO_PARSE_URL:
            case LIVE_PARSE_URL:
                playerEngine = PlayerEngineFactory.getParseUrlPlayerEngine(builder);
                break;
            case VIDEO_REAL_URL:
            case LIVE_URL_VIDEO:
            case AD_TRANSPARENT_BG:
                playerEngine = PlayerEngineFactory.getRealUrlPlayerEngine(builder);
                break;
            case VIDEO_TVBC:
                playerEngine = PlayerEngineFactory.getTVBCPlayerEngine(builder);
                break;
            case LIVE_MIX:
                playerEngine = PlayerEngineFactory.getMixPlayerEngine(builder);
                break;
            case LIVE_PARSER_P2P:
                playerEngine = PlayerEngineFactory.getP2PParserPlayerEngine(builder);
                break;
            case LIVE_STARS_CHINA:
                playerEngine = PlayerEngineFactory.getStarsChinaPlayerEngine(builder);
                break;
            case AD_PARSE_ID:
                playerEngine = PlayerEngineFactory.getParserADPlayerEngine(builder);
                break;
            case AD_ALPHA_VIDEO:
                playerEngine = PlayerEngineFactory.getAlphaPlayerEngine(builder);
                break;
            case AD_MIXED:
                playerEngine = PlayerEngineFactory.getMixedADPlayerEngine(builder);
                break;
            case AD_VIDEO:
                playerEngine = PlayerEngineFactory.getRealUrlPlayerEngine(builder);
                break;
            case AD_TRANSPARENT_VIDEO:
                playerEngine = PlayerEngineFactory.getTransparentPlayerEngine(builder);
                break;
            default:

        }

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#----初始化播放引擎--------initPlayerEngine--------->>>" + playerEngine);
        }
        if (null != playerEngine) {
            playerEngine.init(getConfiguration());
        } else {
            throw new IllegalArgumentException("unsupport player type!");
        }
        // External callbacks registered later through `registerPlayerManagerCallback` reach an
        // engine only at this point, when the next engine is built.
        for (IPlayerManagerCallback playerManagerCallback : callbacks) {
            playerEngine.registerPlayerEngineCallback(playerManagerCallback);
        }
        playerEngine.registerPlayerEngineCallback(managerCallback);
        View playerView = playerEngine.getPlayerView();
        attachPlayerView(playerView);
        playerEngine.setEnabled(true);
        if (isStopped()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--isPlayerStopped---initPlayerEngine--2->>>");
            }
            return;
        }
        // Loads the series into the engine but does not start it. The start below decides whether
        // to seek.
        playerEngine.playSeries(videoSeriesModel);
        IPosition historyPosition = playingSeries.getStartPosition();
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#-----播放历史---->>>" + historyPosition);
        }
        // Starts from the beginning when there is neither positioned play nor a resume, or when
        // the saved position is 0 or less. Example: position 30000 with positioned play off but
        // `resumed` true gives `start(30000)`. Position 0 with `resumed` true gives a plain
        // `start()`.
        if ((!historyPosition.playWithPosition() && !this.resumed) || historyPosition.getPosition() <= 0) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#-----播放历史--无播放历史--->>>");
            }

            if (isStopped()) {
                if (PLog.isLoggable(Log.DEBUG)) {
                    PLog.d(TAG, this + "#--isPlayerStopped---initPlayerEngine---2--- playerEngine.start->>>");
                }
                return;
            }
            try {
                if (null != playerEngine) {
                    playerEngine.start();
                } else {
                    if (PLog.isLoggable(Log.DEBUG)) {
                        PLog.d(TAG, this + "#-----playerEngine is null--->>>");
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#-----播放历史--有播放历史-->>>" + historyPosition);
            }
            if (isStopped()) {
                if (PLog.isLoggable(Log.DEBUG)) {
                    PLog.d(TAG, this + "#--isPlayerStopped---initPlayerEngine---1--- playerEngine.start->>>");
                }
                return;
            }

            try {
                if (null != playerEngine) {
                    playerEngine.start(historyPosition.getPosition());
                } else {
                    if (PLog.isLoggable(Log.DEBUG)) {
                        PLog.d(TAG, this + "#-----playerEngine is null--->>>");
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Reached after either start attempt, so only this engine start uses the resume seek. The
        // early returns on `stopped` leave `resumed` set.
        setResume(false);
    }

    /**
     * Needs the configuration's context, so it runs only from `init`, after `configuration` is
     * stored.
     */
    private void initPlayerRootView() {
        playerRootView = new PlayerRootView(getPlayContext());
    }

    /**
     * Walks the live list and stops early if the list becomes empty. Each listener has its own
     * try, so one that throws does not block the rest.
     */
    private void notifyManagerStatus(PlayerManagerStatus status) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------notifyAllListeners--->>>>>" + status + "---->>>" + callbacks.size());
        }
        if (null != callbacks && null != status) {
            Iterator<IPlayerManagerCallback> iterator = callbacks.iterator();
            while (iterator.hasNext() && callbacks.size() > 0) {
                IPlayerManagerCallback callback = iterator.next();
                try {
                    callback.onPlayerManagerStatusChanged(status);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Used here only for `PLAYER_STATE_BEFORE_STOP`. Engine statuses reach the callbacks directly,
     * because they are registered on the engine.
     */
    private void notifyPlayerStatus(PlayerStatus status) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------notifyAllListeners--->>>>>" + status + "---->>>" + callbacks.size());
        }
        if (null != callbacks && null != status) {
            Iterator<IPlayerManagerCallback> iterator = callbacks.iterator();
            while (iterator.hasNext() && callbacks.size() > 0) {
                IPlayerCallback callback = iterator.next();
                try {
                    callback.onPlayerStatusChanged(status);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * True targets only callbacks that are `IPlayerUIManager` instances, and false targets all the
     * others. Each of the three calls is isolated by its own try. Both calls in this class pass
     * false.
     */
    private void notifyPlayInfo(boolean isUIManager) {
        for (IPlayerManagerCallback callback : callbacks) {
            if (isUIManager) {
                if (callback instanceof IPlayerUIManager) {
                    try {
                        callback.onPlayInfo(playModel);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    try {
                        callback.onPlayVideo(playingVideo);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    try {
                        callback.onAllSeriesChanged(videoSeriesList);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (!(callback instanceof IPlayerUIManager)) {
                    try {
                        callback.onPlayInfo(playModel);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    try {
                        callback.onPlayVideo(playingVideo);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    try {
                        callback.onAllSeriesChanged(videoSeriesList);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * When the series allows end interception and `postIntercept` returns true, the interceptor
     * takes over and every outcome of its consumer advances. Otherwise, with the series
     * ineligible, no interceptor or a false return, it advances at once.
     */
    private void handlePlaybackCompleted() {
        if (null != playingSeries && playingSeries.getIntercepted().canEndIntercepted()) {
            if (null != seriesInterceptor) {
                if (seriesInterceptor.postIntercept(playingSeries, new SettableProducerContext(BasePlayerManager.this), new Consumer<IVideoSeries>() {
                    public void onFailure(Throwable t) {
                        autoPlayNext();
                    }

                    public void onNewResult(IVideoSeries newResult, int flags) {
                        autoPlayNext();
                    }

                    public void onCancellation() {
                        autoPlayNext();
                    }
                })) {
                    return;
                }
            }
        }
        autoPlayNext();
    }

    /**
     * Changes the root view's current layout params in place. The root view must already have
     * params, as `setPlayerRootView` provides, because `View.getLayoutParams` is null for a view
     * that was never laid out in a parent.
     */
    private void updatePlayerSize(boolean isFullScreen) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------getPlayerViewSize--->>>>>" + configuration.getPlayerDimension());
        }
        ViewGroup.LayoutParams layoutParams = null;
        if (isFullScreen) {
            layoutParams = getPlayerRootView().getLayoutParams();
            layoutParams.width = configuration.getPlayerDimension().getFullPlayerWidth();
            layoutParams.height = configuration.getPlayerDimension().getFullPlayerHeight();
        } else {
            layoutParams = getPlayerRootView().getLayoutParams();
            layoutParams.width = configuration.getPlayerDimension().getDefaultPlayerWidth();
            layoutParams.height = configuration.getPlayerDimension().getDefaultPlayerHeight();
        }
        getPlayerRootView().setLayoutParams(layoutParams);
    }

    /**
     * The common last step for direct play, pre-roll outcomes and mid-roll resumes. It refreshes
     * the index, marks the series as playing, switches the UI to the series' type, optionally
     * shows the root view and tells non-UI listeners the play info, then builds the engine.
     */
    private void playCurrentSeries() {
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--拦截-isNotEnabled---private--playSeries()-->>>>>");
            }
            return;
        }
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#-----playCurrentSeries----->>>" + playingSeries);
        }
        if (null == playingSeries) {
            return;
        }
        // Gives -1 when the series is not in the list, and in that case the play model's index is
        // left as it was.
        playingSeriesIndex = videoSeriesList.indexOf(playingSeries);
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#---playSeries()---setPlayIndex---->>>>>" + playingSeriesIndex);
        }
        try {
            if (null != playModel && playingSeriesIndex != -1) {
                playModel.setPlayIndex(playingSeriesIndex);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        setPlayingSeries(true);
        // Runs for every series, whatever its type, so the UI layer always matches the series now
        // starting.
        updateSeriesUi(playingSeries);
        if (autoShowPlayerView) {
            showPlayerRootView(true);
        }
        notifyPlayInfo(false);
        for (IPlayerManagerCallback callback : callbacks) {
            try {
                callback.onPlaySeries(playingSeries);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        initPlayerEngine(playingSeries);
    }

    /**
     * 更新分集列表
     */
    @Override
    public void addVideoSeries(List<IVideoSeries> videoSeriesList) {
        // Appends only to a list that already exists, so before `playVideo` the call is ignored.
        // Null or empty input is ignored too.
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#---拦截-isNotEnabled---addVideoSeries(List<IVideoSeries> videoSeriesList) -->>>>>");
            }
            return;
        }
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.e(TAG, "#播放器数据--addVideoSeries--1----添加数据--->>>>>" + videoSeriesList.size());
        }
        if (null != videoSeriesList && videoSeriesList.size() > 0) {
            if (null != this.videoSeriesList) {
                if (PLog.isLoggable(Log.DEBUG)) {
                    PLog.e(TAG, "#播放器数据-addVideoSeries-2----添加数据--->>>>>" + videoSeriesList.size());
                }
                this.videoSeriesList.addAll(videoSeriesList);
            }
        }
    }

    /**
     * Syncs the index from the play model and returns false when it is the last index. Example: 3
     * series and index 2 gives 2 + 1 >= 3, so false, and `onNoSeriesCanPlay(true)` is also sent.
     * The loop settings used by `playNextSeries` are not consulted.
     */
    @Override
    public boolean canPlayNextSeries() {
        playingSeriesIndex = playModel.getPlayIndex();
        boolean canPlayNext = true;
        if (playingSeriesIndex + 1 >= videoSeriesList.size()) {
            canPlayNext = false;
        }
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------canPlayPreviousSeries--->>>>>" + playingSeriesIndex + "--size-->>" + videoSeriesList.size() + "---canPlayNextSeries->>" + canPlayNext);
        }
        if (!canPlayNext) {
            for (IPlayerManagerCallback playerManagerCallback : callbacks) {
                try {
                    playerManagerCallback.onNoSeriesCanPlay(true);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return canPlayNext;
    }

    /**
     * False at index 0 or below. In that case it also sends `onNoSeriesCanPlay(false)`, where
     * false marks the backward direction.
     */
    @Override
    public boolean canPlayPreviousSeries() {
        playingSeriesIndex = playModel.getPlayIndex();
        boolean canPlayPreviousSeries = true;
        if (playingSeriesIndex - 1 < 0) {
            canPlayPreviousSeries = false;
        }
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------canPlayPreviousSeries--->>>>>" + playingSeriesIndex + "--size-->>" + videoSeriesList.size() + "-----canPlayPreviousSeries->>>" + canPlayPreviousSeries);
        }
        if (!canPlayPreviousSeries) {
            for (IPlayerManagerCallback playerManagerCallback : callbacks) {
                try {
                    playerManagerCallback.onNoSeriesCanPlay(false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return canPlayPreviousSeries;
    }

    /**
     * Does nothing unless dimension changes are enabled in the configuration. The flag is stored
     * first, so `updatePlayerSize` and listeners see the new mode. The UI manager is enabled only
     * when entering full screen while a series plays and the root view shows.
     */
    @Override
    public void changeToFullScreen(boolean isFullScreen) {

        if (!configuration.isEnableChangeDimension()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--------不支持改变播放器的尺寸--->>>>>" + isFullScreen);
            }
            return;
        }
        configuration.setFullScreen(isFullScreen);
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------changeToFullScreen--->>>>>" + isFullScreen);
        }
        updatePlayerSize(isFullScreen);
        if (null != playerEngine) {
            playerEngine.changeToFullScreen(isFullScreen);
        }
        notifyFullScreen(isFullScreen);
        setPlayerUIManagerEnable(isFullScreen);

    }

    /**
     * Unregisters external callbacks from the current engine, then empties the list.
     * `managerCallback` stays on the engine, so auto-advance keeps working.
     */
    public void clearPlayerManagerCallback() {
        try {
            if (null != playerEngine) {
                for (IPlayerManagerCallback callback : callbacks) {
                    try {
                        playerEngine.unregisterPlayerEngineCallback(callback);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            if (null != callbacks) {
                callbacks.clear();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public List<AspectRatio> getAllAspectRatio() {
        // Unlike the getters below, this requires an engine and checks it with
        // `Preconditions.checkNotNull` instead of returning null.
        Preconditions.checkNotNull(playerEngine);
        return playerEngine.getAllAspectRatio();
    }

    @Override
    public List<Definition> getAllDefinition() {
        Preconditions.checkNotNull(playerEngine);
        return playerEngine.getAllDefinition();
    }

    @Override
    public List<PlayRate> getAllPlayRate() {
        if (null != playerEngine) {
            return playerEngine.getAllPlayRate();
        }
        return null;
    }

    @Override
    public long getBufferPercentage() {
        if (null != playerEngine) {
            return playerEngine.getBufferPercentage();
        }
        return 0;
    }

    @Override
    public AspectRatio getCurrentAspectRatio() {
        if (null != playerEngine) {
            return playerEngine.getCurrentAspectRatio();
        }
        return null;
    }

    @Override
    public Decode getCurrentDecode() {
        if (null != playerEngine) {
            return playerEngine.getCurrentDecode();
        }
        return null;
    }

    @Override
    public Definition getCurrentDefinition() {
        if (null != playerEngine) {
            return playerEngine.getCurrentDefinition();
        }
        return null;
    }

    @Override
    public PlayRate getCurrentPlayRate() {
        if (null != playerEngine) {
            return playerEngine.getCurrentPlayRate();
        }
        return null;
    }

    /**
     * Reads 0 whenever the engine is not playing, including while paused. A caller that needs the
     * paused position must read the engine directly.
     */
    @Override
    public long getCurrentPosition() {
        if (isPlaying()) {
            return playerEngine.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public List<Decode> getDecodeList() {
        if (null != playerEngine) {
            return playerEngine.getDecodeList();
        }
        return null;
    }

    @Override
    public long getDuration() {
        if (null != playerEngine) {
            return playerEngine.getDuration();
        }
        return 0;
    }

    public Context getPlayContext() {
        if (null != configuration) {
            return configuration.getContext();
        }
        return null;
    }

    @Override
    public IPlay getPlayModel() {
        return playModel;
    }

    @Override
    public IVideoUrl getPlayUrl() {
        if (null == playerEngine) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#-----1--getPlayUrl---->>>>>");
            }
            return null;
        }
        IVideoUrl playUrl = playerEngine.getPlayUrl();
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#------2-getPlayUrl---->>>>>" + playUrl);
        }
        return playUrl;
    }

    @Override
    public IPlayer getPlayer() {
        if (null == playerEngine) {
            return null;
        }
        return playerEngine.getPlayer();
    }

    @Override
    public PlayerConfiguration getPlayerConfiguration() {
        return configuration;
    }

    @Override
    public IPlayerDimension getPlayerDimension() {
        return configuration.getPlayerDimension();
    }

    /**
     * Like the width below, this reports 0 unless the engine is playing.
     */
    @Override
    public int getPlayerHeight() {
        if (isPlaying()) {
            return playerEngine.getPlayerHeight();
        }
        return 0;
    }

    @Override
    public PlayerRootView getPlayerRootView() {
        return playerRootView;
    }

    @Override
    public PlayerType getPlayerType() {
        if (null != playerEngine) {
            return playerEngine.getPlayerType();
        }
        return null;
    }

    /**
     * The UI manager created by `init`, whose root view is the UI layer of the player root view.
     */
    @Override
    public IPlayerUIManager getPlayerUIManager() {
        return playerUIManager;
    }

    @Override
    public View getPlayerView() {
        if (null == playerEngine) {
            return null;
        }
        return playerEngine.getPlayerView();
    }

    @Override
    public int getPlayerWidth() {
        if (isPlaying()) {
            return playerEngine.getPlayerWidth();
        }
        return 0;
    }

    @Override
    public int getPlayingSeriesIndex() {
        return playingSeriesIndex;
    }

    @Override
    public IVideoSeries getPlayingSeriesModel() {
        return playingSeries;
    }

    @Override
    public IVideo getPlayingVideoModel() {
        return playingVideo;
    }

    /**
     * Maps the series' video type to the UI layout shown above the player. A null series, or a
     * type with no case such as `AD_TRANSPARENT_VIDEO`, gives `NONE_UI`. `WEB` and `LIVE_P2P` get
     * a UI type even though `initPlayerEngine` has no engine for them.
     */
    protected UIType getSeriesUIType(IVideoSeries seriesModel) {
        UIType uiType = UIType.NONE_UI;
        if (null != seriesModel) {
            VideoTypeModel videoType = seriesModel.getVideoType();
            switch (videoType) {
                case WEB:
                    uiType = UIType.WEB_UI;
                    break;
                case VIDEO_TVBC:
                case VIDEO_PARSE_URL:
                case VIDEO_REAL_URL:
                    uiType = UIType.VIDEO_UI;
                    break;
                case AD_ALPHA_VIDEO:
                    uiType = UIType.ALPHA_UI;
                    break;
                case LIVE_MIX:
                case LIVE_P2P:
                case LIVE_PARSE_URL:
                case LIVE_PARSER_P2P:
                case LIVE_STARS_CHINA:
                case LIVE_URL_VIDEO:
                    uiType = UIType.LIVE_UI;
                    break;
                case IMAGE:
                    uiType = UIType.IMAGE_UI;
                    break;
                case AD_TRANSPARENT_BG:
                    uiType = UIType.TRANSPARENT_BG_AD_UI;
                    break;
                case AD_PARSE_ID:
                    uiType = UIType.AD_FLOW_UI;
                    break;
                case AD_MIXED:
                    uiType = UIType.AD_MIXED_UI;
                    break;
                case AD_VIDEO:
                    uiType = UIType.AD_VIDEO_UI;
                    break;
                default:
                    break;
            }
        }
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, seriesModel + "#------getSeriesUIType->>>>>" + uiType);
        }
        return uiType;
    }

    @Override
    public List<IVideoSeries> getVideoSeriesList() {
        return videoSeriesList;
    }

    @Override
    public IPlayerVolume getVolume() {
        if (null != playerEngine) {
            return playerEngine.getVolume();
        }
        return null;
    }

    /**
     * Synchronized, and must come before any other call. It stores the configuration and takes
     * `enabled` from it, creates the main handler, and initialises the setting, aspect ratio and
     * definition instances obtained through `getInstance`. It then builds the root view and puts a
     * new UI manager in the root's UI layer, with a back-reference to this manager.
     */
    @Override
    public synchronized void init(PlayerConfiguration configuration) {
        this.configuration = Preconditions.checkNotNull(configuration);
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#----------configuration------->>>>>" + configuration);
        }
        // A manager configured as disabled ignores playback commands until `setEnabled(true)`.
        this.enabled = configuration.isEnabled();
        this.handler = new Handler(Looper.getMainLooper());
        this.setting = PlayerSetting.getInstance();
        setting.init(configuration);
        this.aspectRatioManager = AspectRatioManager.getInstance();
        aspectRatioManager.init(configuration);
        this.definitionManager = DefinitionManager.getInstance();
        definitionManager.init(configuration);
        autoShowPlayerView = configuration.isAutoShowPlayerView();
        initPlayerRootView();
        playerUIManager = new VideoPlayerUIManager();
        playerUIManager.init(new PlayerUIConfiguration.Builder(configuration.getContext())
                .setPlayerViewSize(configuration.getPlayerDimension()).build());
        playerRootView.getPlayerUIParentView().addView(playerUIManager.getRootView(),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playerUIManager.setPlayerManager(this);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isFullScreen() {
        return null != configuration && configuration.isFullScreen();
    }

    @Override
    public boolean isPaused() {
        if (null != playerEngine) {
            return playerEngine.isPaused();
        }
        return false;
    }

    @Override
    public boolean isPlayerRootViewShowing() {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.e(TAG, this + "#----isPlayerRootViewShowing--->>>>>" + getPlayerRootView().getVisibility());
        }
        // True only for `View.VISIBLE`, so both invisible and gone count as not showing.
        return getPlayerRootView().getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isPlaying() {
        if (null != playerEngine) {
            return playerEngine.isPlaying();
        }
        return false;
    }

    @Override
    public boolean isPlayingSeries() {
        return playingSeriesFlag;
    }

    public boolean isResume() {
        return resumed;
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    protected PlayerConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Forwards an error to every callback, each in its own try. A null error sends nothing.
     */
    public void notifyListeners(PlayerError error) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------notifyListeners--->>>>>" + error + "---->>>");
        }
        if (null != callbacks && null != error) {
            Iterator<IPlayerManagerCallback> iterator = callbacks.iterator();
            while (iterator.hasNext() && callbacks.size() > 0) {
                IPlayerCallback callback = iterator.next();
                try {
                    callback.onPlayerError(error);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each callback is isolated by its own try, so one failing listener does not block the rest.
     * Null entries are skipped. A copy of the list is walked, so a listener that unregisters
     * itself leaves the rest their turn.
     */
    protected void notifyPlayerProgress(long currentPosition, long duration) {
        try {
            if (null != callbacks) {
                Iterator<IPlayerManagerCallback> iterator = new ArrayList<>(callbacks).iterator();
                while (iterator.hasNext() && callbacks.size() > 0) {
                    try {
                        IPlayerCallback callback = iterator.next();
                        if (null != callback) {
                            callback.onPlayerProgressChanged(currentPosition, duration);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Pauses the engine and stops the timer before the interceptor runs, so any pause overlay sees
     * playback already halted. The consumer callbacks here do nothing, so playback does not
     * continue from this path, and the interceptor's result is only logged.
     */
    @Override
    public void pause() {
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--拦截--isNotEnabled---pause()-->>>>>");
            }
            return;
        }
        if (null != playerEngine) {
            playerEngine.pause();
        }
        stopTimer();
        if (null != playingSeries && playingSeries.getIntercepted().canPauseIntercepted()
                && null != seriesInterceptor
                && seriesInterceptor.pausedIntercept(this.playingSeries, new SettableProducerContext(BasePlayerManager.this), new Consumer<IVideoSeries>() {
                    public void onFailure(Throwable t) {
                    }

                    public void onNewResult(IVideoSeries newResult, int flags) {
                        if (PLog.isLoggable(Log.DEBUG)) {
                            PLog.d(TAG, this + "#-----onNewResult----->>>" + newResult);
                        }
                    }

                    public void onCancellation() {
                    }
                })) {

            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#---playSeriesInterceptor-----pausedIntercept---->>>>>" + this.playingSeries);
            }
        } else {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#---playSeriesInterceptor-----NOT pausedIntercept---->>>>>" + this.playingSeries);
            }
        }
    }

    /**
     * Delegates to the current engine only. Without one it logs and returns, and it does not build
     * an engine.
     */
    @Override
    public void play(IVideoUrl videoUrl) {
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--拦截--isNotEnabled----play(IVideoUrl url)--->>>>>" + videoUrl);
            }
            return;
        }
        setStopped(false);
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------play--->>>>>" + videoUrl);
        }
        if (null != playerEngine) {
            playerEngine.play(videoUrl);
        } else {
            PLog.e(TAG, this + "#------playerEngine is null, can not play--->>>>>");
        }
    }

    /**
     * At the last index it wraps to the first series while looping is on and `loopPlayTimes` is
     * below the loop limit. Otherwise it reports `onNoSeriesCanPlay(true)`. Example: 3 series and
     * a limit of 2 wrap twice, so each series plays three times.
     */
    @Override
    public void playNextSeries() {
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#---拦截-isNotEnabled----playNextSeries()-->>>>>");
            }
            return;
        }
        setStopped(false);
        playingSeriesIndex = playModel.getPlayIndex();
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#----resume----playNextSeries--->>>>>" + playingSeriesIndex + "-----size-->>" + videoSeriesList.size());
        }
        if (playingSeriesIndex + 1 >= videoSeriesList.size()) {
            //对播放器配置进行查询,如果需要循环播放则跳过此步
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#-----LoopPlay------>>>>>configuration:" + configuration.getLoopPlayTime() + "------>>>>loopPlayTime:" + loopPlayTimes);
            }

            if (!configuration.isLoopPlay() || (configuration.isLoopPlay() && loopPlayTimes >= configuration.getLoopPlayTime())) {
                if (PLog.isLoggable(Log.DEBUG)) {
                    PLog.d(TAG, this + "#----LoopPlay----onNoSeriesCanPlay--->>>>>");
                }
                try {
                    if (null != callbacks && callbacks.size() > 0) {
                        for (IPlayerManagerCallback playerManagerCallback : callbacks) {
                            try {
                                playerManagerCallback.onNoSeriesCanPlay(true);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return;
            }
            // Set to -1 so that the increment below lands on index 0.
            playingSeriesIndex = -1;
            loopPlayTimes += 1;
        }
        playingSeriesIndex++;
        playSeries(videoSeriesList.get(playingSeriesIndex));
    }

    @Override
    public void playNextUrl() {
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--拦截--isNotEnabled----playNextUrl()-->>>>>");
            }
            return;
        }
        setStopped(false);
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------playNextUrl--->>>>>");
        }
        if (null != playerEngine) {
            playerEngine.playNextUrl();
        } else {
            PLog.e(TAG, this + "#------playerEngine is null, can not playNextUrl--->>>>>");
        }
    }

    /**
     * The index comes from the play model. At index 0 it reports `onNoSeriesCanPlay(false)` and
     * keeps the current series.
     */
    @Override
    public void playPreviousSeries() {
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--拦截--isNotEnabled----playPreviousSeries()-->>>>>");
            }
            return;
        }
        setStopped(false);
        playingSeriesIndex = playModel.getPlayIndex();
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------playPreviousSeries--->>>>>" + playingSeriesIndex + "--size-->>" + videoSeriesList.size());
        }
        if (playingSeriesIndex - 1 < 0) {
            for (IPlayerManagerCallback playerManagerCallback : callbacks) {
                try {
                    playerManagerCallback.onNoSeriesCanPlay(false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        playingSeriesIndex--;
        playSeries(videoSeriesList.get(playingSeriesIndex));
    }

    @Override
    public void playPreviousUrl() {
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--拦截--isNotEnabled----playPreviousUrl()-->>>>>");
            }
            return;
        }
        setStopped(false);
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------playPreviousUrl--->>>>>");
        }
        if (null != playerEngine) {
            playerEngine.playPreviousUrl();
        } else {
            PLog.e(TAG, this + "#------playerEngine is null, can not playPreviousUrl--->>>>>");
        }
    }

    /**
     * Rejects a negative index, an index past the end, an empty or missing list and a null entry.
     * Each of these is only logged or ignored, and nothing is thrown.
     */
    @Override
    public void playSeries(int index) {
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#-拦截--isNotEnabled---playSeries(int index)-->>>>>");
            }
            return;
        }
        setStopped(false);
        if (index < 0) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--数据错误，index不能小于0---playSeries----->>> index:" + index);
            }
            return;
        }
        if (null != videoSeriesList && videoSeriesList.size() > 0) {
            if (index >= videoSeriesList.size()) {
                if (PLog.isLoggable(Log.DEBUG)) {
                    PLog.d(TAG, this + "#--数据错误---playSeries----->>> index:" + index + ",size:" + videoSeriesList.size());
                }
                return;
            }
            IVideoSeries videoSeriesModel = videoSeriesList.get(index);
            if (null == videoSeriesModel) {
                return;
            }
            playSeries(videoSeriesModel);
        } else {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--数据错误---playSeries--分集数据为空--->>>");
            }
        }
    }

    /**
     * Stops the current series without marking a user stop, makes this series current, and syncs
     * the play index. It skips the series if disabled and tells listeners. It then offers a
     * pre-roll to the interceptor unless resuming, or plays at once. It does not clear `stopped`
     * itself, which the public callers do before reaching it.
     */
    @Override
    public void playSeries(IVideoSeries videoSeriesModel) {
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--拦截-isNotEnabled---playSeries(IVideoSeries videoSeriesModel)-->>>>>");
            }
            return;
        }
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#-----resume---playSeries---->>>>>" + videoSeriesModel);
        }
        stopPlayer(false);
        this.playingSeries = videoSeriesModel;
        // A series that is not in the list gives -1, and that value is still written to the play
        // model below.
        playingSeriesIndex = videoSeriesList.indexOf(playingSeries);
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#---playSeries---setPlayIndex---->>>>>" + playingSeriesIndex + "--->>>" + playingSeries);
        }
        if (null != playModel) {
            playModel.setPlayIndex(playingSeriesIndex);
        }
        // A disabled series is skipped through `autoPlayNext`. This can chain through several
        // disabled series until an enabled one, the end of the list or the loop limit is reached.
        if (!videoSeriesModel.isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#-------playSeries------分集不可用------>>>>>" + videoSeriesModel);
            }
            autoPlayNext();
            return;
        }
        for (IPlayerManagerCallback callback : callbacks) {
            try {
                callback.onPlaySeries(videoSeriesModel);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Pre-roll interception is skipped during a resume, so returning to a series does not run
        // the before-play interception again. When `preIntercept` returns true, the interceptor
        // owns the continuation, and each consumer outcome calls `playCurrentSeries`.
        if (null != playingSeries && !resumed && playingSeries.getIntercepted().canPreIntercepted()) {
            if (null != seriesInterceptor) {
                if (seriesInterceptor.preIntercept(videoSeriesModel, new SettableProducerContext(BasePlayerManager.this), new Consumer<IVideoSeries>() {
                    @Override
                    public void onFailure(Throwable t) {
                        if (PLog.isLoggable(Log.DEBUG)) {
                            PLog.d(TAG, this + "#---播放前贴广告拦截器--onFailure----->>>");
                        }
                        playCurrentSeries();
                    }

                    @Override
                    public void onNewResult(IVideoSeries newResult, int flags) {
                        if (PLog.isLoggable(Log.DEBUG)) {
                            PLog.d(TAG, this + "#---播放前贴广告拦截器--onNewResult----->>>" + newResult);
                        }
                        playCurrentSeries();
                    }

                    @Override
                    public void onCancellation() {
                        if (PLog.isLoggable(Log.DEBUG)) {
                            PLog.d(TAG, this + "#---播放前贴广告拦截器--onCancellation----->>>");
                        }
                        playCurrentSeries();
                    }
                })) {
                    if (PLog.isLoggable(Log.DEBUG)) {
                        PLog.d(TAG, this + "#---playSeriesInterceptor-----preIntercept---->>>>>" + videoSeriesModel);
                    }
                    return;
                }
            }
        }
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#---playSeriesInterceptor-----NOT preIntercept---->>>>>" + videoSeriesModel);
        }
        playCurrentSeries();
    }

    /**
     * Delegates to the current engine only, like `play(IVideoUrl)`.
     */
    @Override
    public void playUrls(IPlayUrl playUrl) {
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#-拦截--isNotEnabled---playUrls(IPlayUrl playUrl)->>>>>");
            }
            return;
        }
        setStopped(false);
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------playUrls--->>>>>" + playUrl);
        }
        if (null != playerEngine) {
            playerEngine.playUrls(playUrl);
        } else {
            PLog.e(TAG, this + "#------playerEngine is null, can not play--->>>>>");
        }
    }

    /**
     * Stores the play model and its video and series list, and resets the index. An empty list is
     * logged after the model is stored. An index at or past the end throws. Example: 4 series and
     * index 4 throws `IllegalArgumentException`. It tells non-UI listeners the play info and
     * starts playback only when auto-play-video is configured.
     */
    @Override
    public void playVideo(IPlay playInfo) {
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--拦截-isNotEnabled---playVideo(IPlay playInfo)->>>>>");
            }
            return;
        }
        setStopped(false);
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.e(TAG, this + "#---卧槽，数据来了---TIME_COST--playVideo--->>>>>" + System.currentTimeMillis());
        }
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.e(TAG, this + "#--------playVideo--isLoopPlay->>>>>" + configuration.isLoopPlay());
        }
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.e(TAG, this + "#--------playVideo--isAutoPlayNext->>>>>" + configuration.isAutoPlayNext());
        }

        Preconditions.checkNotNull(playInfo);
        Preconditions.checkNotNull(playInfo.getVideoSeries());
        this.playModel = playInfo;
        playingVideo = playInfo.getVideo();
        videoSeriesList = playInfo.getVideoSeries();
        playingSeriesIndex = -1;
        if (null != videoSeriesList && videoSeriesList.size() > 0) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.e(TAG, "#播放器数据-------playVideo--->>>>>" + videoSeriesList.size());
            }
            if (playInfo.getPlayIndex() >= videoSeriesList.size()) {
                throw new IllegalArgumentException("play index illegal!");
            }
        }else {
            PLog.e(TAG,"videoSeriesModels can not be null or empty!");
            return;
        }
        notifyPlayInfo(false);

        if (configuration.isAutoPlayVideo()) {
            playingSeriesIndex = playInfo.getPlayIndex();
            playSeries(videoSeriesList.get(playingSeriesIndex));
        }

    }

    /**
     * Only manager callbacks are accepted. Plain player and engine callbacks are rejected with
     * `UnsupportedOperationException`, in the unregister methods too.
     */
    @Override
    public void registerPlayerCallback(IPlayerCallback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerPlayerEngineCallback(IPlayerEngineCallback callback) {
        throw new UnsupportedOperationException();
    }


    /**
     * Duplicates are ignored. A new callback is added to an engine only when the next
     * `initPlayerEngine` runs, not to the engine already playing.
     */
    @Override
    public void registerPlayerManagerCallback(IPlayerManagerCallback callback) {
        Preconditions.checkNotNull(callback);
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Replaces any earlier interceptor. Passing null turns interception off.
     */
    @Override
    public void registerSeriesInterceptor(PlaySeriesInterceptor seriesInterceptor) {
        this.seriesInterceptor = seriesInterceptor;
    }

    /**
     * Returns at once when already disabled, so it runs only once until re-enabled. It detaches
     * the root view, drops callbacks and the interceptor, stops the progress timer, then releases
     * the engine and the shared managers. `configuration` is null afterwards.
     */
    @Override
    public void release() {
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--拦截--isNotEnabled---release() -->>>>>");
            }
            return;
        }
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------release--->>>>>");
        }
        try {
            // Empties the root view, then detaches it from the parent it was added to in
            // `setPlayerRootView`.
            getPlayerRootView().removeAllViews();
            ViewParent viewParent = playerRootView.getParent();
            if (null != viewParent) {
                ((ViewGroup) viewParent).removeView(playerRootView);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (null != callbacks) {
            callbacks.clear();
        }
        seriesInterceptor = null;
        // The UI manager is released here but its reference is kept.
        playerUIManager.release();
        stopTimer();
        if (null != playerEngine) {
            playerEngine.release();
            playerEngine = null;
        }
        if (null != aspectRatioManager) {
            aspectRatioManager.release();
            aspectRatioManager = null;
        }
        if (null != definitionManager) {
            definitionManager.release();
            definitionManager = null;
        }
        if (null != setting) {
            setting.release();
            setting = null;
        }

        if (null != configuration) {

            configuration.release();
            configuration = null;
        }

        if (null != configuration) {

            configuration.release();
            configuration = null;
        }
        // The counters and flags are reset last. `setEnabled(false)` also makes later playback
        // commands return early.
        loopPlayTimes = 0;
        setStopped(true);
        setEnabled(false);
        setResume(false);

    }

    /**
     * Clears the play model, list, current series and status and resets the engine, but keeps the
     * engine and its view. `playVideo` must run again before navigation, which reads `playModel`.
     */
    @Override
    public void reset() {
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--拦截--isNotEnabled---reset() -->>>>>");
            }
            return;
        }
        if (null != playerEngine) {
            playerEngine.reset();
        }
        playModel = null;
        playingVideo = null;
        videoSeriesList = null;
        playingSeriesIndex = -1;
        playingSeries = null;
        playerStatus = null;
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.e(TAG, this + "#-------播放器数据--重置---------reset() -->>>>>");
        }
    }

    /**
     * When an engine exists and a series is flagged as playing, it only unpauses if paused.
     * Otherwise it rebuilds from the play model: a valid index replays that series with `resumed`
     * set. A missing model, empty list or out-of-range index only logs.
     */
    @Override
    public void resume() {
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--拦截--isNotEnabled---resume() -->>>>>");
            }
            return;
        }
        setStopped(false);
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#-----resume--重新起播播放器-->>>");
        }
        if (null != playerEngine && playingSeriesFlag) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#-----resume--播放器正在播放，无需重新播放--->>>");
            }
            if (playerEngine.isPaused()) {
                playerEngine.start();
            }
        } else {

            if (null == playModel) {
                if (PLog.isLoggable(Log.DEBUG)) {
                    PLog.d(TAG, this + "#-----resume--没有可以播放的视频信息--->>>");
                }
                return;
            }
            playingVideo = playModel.getVideo();
            videoSeriesList = playModel.getVideoSeries();
            playingSeriesIndex = playModel.getPlayIndex();
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#-----resume--重新起播的index--->>>" + playingSeriesIndex);
            }
            if (null == videoSeriesList || videoSeriesList.size() <= 0) {
                if (PLog.isLoggable(Log.DEBUG)) {
                    PLog.d(TAG, this + "#-----resume--没有可以播放的视频分集信息--->>>");
                }
                return;
            }
            if (playingSeriesIndex < 0 || playingSeriesIndex >= videoSeriesList.size()) {
                if (PLog.isLoggable(Log.DEBUG)) {
                    PLog.d(TAG, this + "#-----resume--播放的分集的index错误--->>>");
                }
                return;
            }
            // Set before `playSeries`, so `initPlayerEngine` seeks to the saved start position and
            // no pre-roll runs.
            setResume(true);
            playSeries(videoSeriesList.get(playingSeriesIndex));
        }
    }

    /**
     * Calls `onEnterFullScreen` or `onExitFullScreen` on every callback, each in its own try.
     */
    protected void notifyFullScreen(boolean isFullScreen) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------notifyAllListeners-fullScreen-->>>>>" + isFullScreen);
        }
        if (null != callbacks) {
            Iterator<IPlayerManagerCallback> iterator = callbacks.iterator();
            while (iterator.hasNext() && callbacks.size() > 0) {
                IPlayerCallback callback = iterator.next();
                try {
                    if (isFullScreen) {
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

    /**
     * Passes the position straight to the engine. The timer restarts when the engine reports seek
     * completed.
     */
    @Override
    public void seekTo(long progress) {
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--拦截--isNotEnabled---seekTo(long progress) -->>>>>");
            }
            return;
        }
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------seekTo--->>>>>" + progress);
        }
        if (null != playerEngine) {
            playerEngine.seekTo(progress);
        }
    }

    @Override
    public void setAspectRatio(AspectRatio aspectRatio) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------setAspectRatio--->>>>>" + aspectRatio);
        }
        if (null != playerEngine) {
            playerEngine.setAspectRatio(aspectRatio);
        }
    }

    @Override
    public void setDecode(Decode decode) {
        if (null != playerEngine) {
            playerEngine.setDecode(decode);
        }
    }

    /**
     * The engine switches now if there is one, and the choice is also stored for engines built
     * later.
     */
    @Override
    public void setDefinition(Definition definition) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--------setDefinition--->>>>>" + definition);
        }
        if (null != playerEngine) {
            playerEngine.setDefinition(definition);
        }
        // Saved, so the next engine starts with it.
        definitionManager.setCurrentDefinition(definition);
    }

    /**
     * Applies to the current engine as well. Disabling clears the loop count but does not stop
     * playback already running.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.e(TAG, this + "#isNotEnabled-##########################################<<setEnabled>>" + enabled);
        }
        this.enabled = enabled;
        if (null != playerEngine) {
            playerEngine.setEnabled(enabled);
        }
        if (!enabled) {
            loopPlayTimes = 0;
        }
    }

    @Override
    public void setPlayRate(PlayRate playRate) {
        if (null != playerEngine) {
            playerEngine.setPlayRate(playRate);
        }
    }

    /**
     * Does nothing unless dimension changes are enabled. It updates the configuration and UI
     * configuration, re-applies the size for the current mode, passes the size to the engine and
     * notifies listeners.
     */
    @Override
    public void setPlayerDimension(IPlayerDimension playerDimension) {

        if (!configuration.isEnableChangeDimension()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--------不支持改变播放器的尺寸--->>>>>" + playerDimension);
            }
            return;
        }
        configuration.setPlayerDimension(playerDimension);
        getPlayerUIManager().getPlayerUIConfiguration().setPlayerViewSize(playerDimension);
        updatePlayerSize(configuration.isFullScreen());
        if (null != playerEngine) {
            playerEngine.setPlayerDimension(playerDimension);
        }
        notifyDimensionChanged(playerDimension);
    }

    /**
     * Adds the root view to the given container, sized from the configuration for the current
     * mode. The root view must not already have a parent, because `ViewGroup.addView` rejects a
     * child that has one.
     */
    @Override
    public void setPlayerRootView(ViewGroup viewGroup) {

        ViewGroup.LayoutParams layoutParams = null;
        if (configuration.isFullScreen()) {
            layoutParams = new ViewGroup.LayoutParams(configuration.getFullPlayerWidth(), configuration.getFullPlayerHeight());
        } else {
            layoutParams = new ViewGroup.LayoutParams(configuration.getDefaultPlayerWidth(), configuration.getDefaultPlayerHeight());
        }
        viewGroup.addView(getPlayerRootView(), layoutParams);
    }

    @Override
    public void setPlayerSize(int width, int height) {

    }

    /**
     * Enabling takes effect only while a series plays and the root view is visible, and disabling
     * always applies.
     */
    @Override
    public void setPlayerUIManagerEnable(boolean enable) {
        if (enable) {
            getPlayerUIManager().setEnabled(enable && isPlayingSeries() && isPlayerRootViewShowing());
        } else {

            getPlayerUIManager().setEnabled(false);
        }
    }

    /**
     * Public, but the flag also drives `resume` and UI enabling, so changing it from outside
     * changes how those behave.
     */
    public void setPlayingSeries(boolean playing) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d(TAG, this + "#--setPlayingSeries -->>>>>" + playing);
        }
        playingSeriesFlag = playing;
    }

    public void setResume(boolean resume) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.e(TAG, this + "#-----播放历史-----setResume------>>>>>" + resume);
        }
        resumed = resume;
    }

    /**
     * Public so that callers outside this class, such as the mid-roll continuation, can clear it
     * before playback resumes.
     */
    @Override
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    @Override
    public void setVolume(IPlayerVolume volume) {
        this.configuration.setPlayerVolume(volume);
        if (null != playerEngine) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#-------setVolume----->>>>>" + volume + "----->>>playerEngine:" + playerEngine);
            }

            playerEngine.setVolume(volume);
        } else {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#-------setVolume---playerEngine IS NULL----->>>>>" + volume + "----->>>playerEngine:" + playerEngine);
            }

        }
    }


    /**
     * Shows or hides the root view and the UI layer together, so they never disagree.
     */
    @Override
    public void showPlayerRootView(boolean showPlayer) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.e(TAG, this + "#----播放器showPlayerRootView--->>>>>fullScreen:----isPlayingSeries()--" + playingSeriesFlag + "----show--" + showPlayer);
        }
        getPlayerRootView().show(showPlayer);
        getPlayerUIManager().show(showPlayer);
    }

    /**
     * Restarts the current engine without clearing `stopped`. The timer comes back through the
     * engine's playing status.
     */
    @Override
    public void start() {
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#-拦截--isNotEnabled---start()----->>>>>");
            }
            return;
        }
        if (null != playerEngine) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#------start()----->>>>>");
            }
            playerEngine.start();
        } else {
            if (PLog.isLoggable(Log.DEBUG)) {

                PLog.d(TAG, this + "#------start()---playerEngine IS NULL-->>>>>");
            }
        }
    }

    /**
     * Like `start()`, but begins at the given position in the current engine.
     */
    @Override
    public void start(long position) {
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d(TAG, this + "#--拦截-isNotEnabled---start(long progress)---->>>>>");
            }
            return;
        }
        if (null != playerEngine) {
            playerEngine.start(position);
        }
    }

    /**
     * A user stop: unlike the internal stop from `playSeries`, it marks the manager stopped,
     * clears resume and the loop count, and sends the manager stop status.
     */
    @Override
    public void stop() {
        stopPlayer(true);
    }

    /**
     * Calls `onPlayerDimensionChanged` on every callback, each in its own try.
     */
    protected void notifyDimensionChanged(IPlayerDimension playerDimension) {
        if (null != callbacks) {
            Iterator<IPlayerManagerCallback> iterator = callbacks.iterator();
            while (iterator.hasNext() && callbacks.size() > 0) {
                IPlayerCallback callback = iterator.next();
                try {
                    callback.onPlayerDimensionChanged(playerDimension);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void unregisterPlayerCallback(IPlayerCallback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterPlayerEngineCallback(IPlayerEngineCallback callback) {
        throw new UnsupportedOperationException();
    }


    /**
     * Removes the callback from the list only. It stays registered on the current engine until
     * that engine is replaced.
     */
    @Override
    public void unregisterPlayerManagerCallback(IPlayerManagerCallback callback) {
        Preconditions.checkNotNull(callback);
        callbacks.remove(callback);
    }


    /**
     * Runs through `onUITypeChanged` and then `switchUI`, so subclasses can override either step.
     */
    protected void updateSeriesUi(IVideoSeries videoSeriesModel) {
        onUITypeChanged(getSeriesUIType(videoSeriesModel));
    }

    /**
     * Called with the UI type of each series that starts playing.
     */
    protected void onUITypeChanged(UIType uiType) {
        switchUI(uiType);
    }

    /**
     * Passes the UI type on to the UI manager, which shows the matching layout.
     */
    protected void switchUI(UIType uiType) {
        getPlayerUIManager().showUI(uiType);
    }

    /**
     * Returns this manager itself.
     */
    protected BasePlayerManager getPlayerViewController() {
        return this;
    }

    /**
     * Whether the root view is shown when a series starts (see `playCurrentSeries`).
     */
    public void setAutoShowPlayerView(boolean autoShowPlayerView) {
        this.autoShowPlayerView = autoShowPlayerView;
    }

}
