/*
 * Puts an authorization step in front of playing a series. When the series' auth is supported and
 * a matching IAuthProvider is configured, playSeries asks that provider; otherwise it hands the
 * series straight to the parent engine. The provider callback drops stale replies. It plays the
 * series when authorized or when free-watch time is offered, and otherwise stops and notifies
 * listeners. While unauthorized content plays, status changes start and stop a 500 ms timer that
 * stops playback at the free-watch limit. init must run first, because it sets the provider map
 * and the main-thread handler.
 */
package dradelor.sdk.support.player.manager.engine;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import dradelor.sdk.support.player.manager.auth.IAuthContent;
import dradelor.sdk.support.player.manager.auth.IAuthProvider;
import dradelor.sdk.support.player.manager.log.PLog;
import dradelor.sdk.support.player.manager.manager.PlayerConfiguration;
import dradelor.sdk.support.player.manager.model.IVideoSeries;
import dradelor.sdk.support.player.manager.player.PlayerError;
import dradelor.sdk.support.player.manager.player.PlayerStatus;
import dradelor.sdk.support.player.manager.player.PlayerStatusEnum;
import dradelor.sdk.support.player.manager.player.PlayerType;
import dradelor.sdk.support.player.manager.provider.IProvider;
import dradelor.sdk.support.player.manager.auth.IAuthProviderParams;
import dradelor.sdk.support.player.manager.provider.ProviderType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AuthPlayerEngine extends VideoSeriesUrlParserPlayerEngine {

    /**
     * Providers keyed by the type named in a series' provider params, taken from the configuration
     * in init. While this is null, or lacks a series' type, that series plays without auth.
     */
    private Map<ProviderType, IAuthProvider> authProviders;
    /**
     * The last accepted auth reply. While it reports authorized, status changes leave the timer
     * alone. It is cleared when a series without auth starts preparing.
     */
    private IAuthContent authContent;

    /**
     * Set on every playSeries that runs while the engine is not stopped, even to null. Status
     * handling and the timer read it.
     */
    private IVideoSeries currentSeries;
    /**
     * A cancelled java.util.Timer cannot schedule again, so stopTimer clears this field and
     * startTimer builds a new Timer.
     */
    private Timer pollTimer;

    private Handler mainHandler;

    /**
     * Start time of the latest playSeries, also passed as the request tag; each one is later than
     * the one before, even within a millisecond. A reply whose tag differs is stale and is
     * dropped.
     */
    private long requestTime4;


    public AuthPlayerEngine(PlayerEngineBuilder builder) {
        super(builder);
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d("PlayerManager", this + "--AuthPlayerEngine----constructor-------->>>>");
        }
    }

    /**
     * Calls super first, then reads the providers. The handler is bound to the main looper so that
     * the timer's checks run on the main thread.
     */
    @Override
    public void init(PlayerConfiguration configuration) {
        super.init(configuration);
        this.authProviders = configuration.getAuthProviderList();
        mainHandler = new Handler(Looper.getMainLooper());
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d("PlayerManager", this + "--AuthPlayerEngine------init------->>>>");
        }
    }

    /**
     * Timer handling applies only while the current series supports auth and no authorized reply
     * is held. Before any reply arrives, authContent is null, so a PLAYING status can start the
     * timer; its checks then return early until a reply is stored.
     */
    @Override
    public void onPlayerStatusChanged(PlayerStatus playerStatus) {
        super.onPlayerStatusChanged(playerStatus);
        if (currentSeries != null && currentSeries.getAuth() != null && currentSeries.getAuth().support()) {
            if (authContent != null && authContent.isAuthorized()) {
                return;
            }

            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d("PlayerManager", this + "----AuthPlayerEngine-------onPlayerStatusChanged----->>>>" + playerStatus);
            }

            switch (playerStatus.status) {
                case PLAYER_STATE_SEEK_START://主动跳转，停止计时器
                case PLAYER_STATE_BUFFER_START:
                case PLAYER_STATE_PAUSED:

                case PLAYER_STATE_PLAYBACK_COMPLETED:
                case PLAYER_STATE_STOP:
                case PLAYER_STATE_ERROR: {//播放出错了，停止计时器
                    stopTimer();
                    break;
                }

                case PLAYER_STATE_SEEK_COMPLETED://视频跳转结束，重新开启计时器
                case PLAYER_STATE_BUFFER_END://缓冲结束，重新开启计时器
                case PLAYER_STATE_PLAYING: {
                    // startTimer cancels any running timer first, so repeated PLAYING or
                    // BUFFER_END events never stack timers.
                    startTimer();
                    break;
                }
                default:
                    break;
            }
        } else if (playerStatus.status == PlayerStatusEnum.PLAYER_STATE_PREPARING) {
            // The player has left a free-watch series for one without auth: that series' timer
            // and auth content end here.
            stopTimer();
            authContent = null;
        }
    }

    @Override
    public void playSeries(IVideoSeries series) {
        // Every exit either hands the series to the parent playSeries, which skips auth, or leaves
        // the decision to the provider callback.
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d("PlayerManager", this + "--AuthPlayerEngine------1----playSeries------->>>>");
        }

        //如果内核已经被停止,则不再继续播放
        if (isStopped()) {
            // Returning here leaves currentSeries and requestTime4 unchanged.
            return;
        }
        currentSeries = series;
        // Also before any branch: every playSeries, with auth or without, makes replies still in
        // flight stale.
        requestTime4 = Math.max(System.currentTimeMillis(), requestTime4 + 1);
        // Calls in the same millisecond get different stamps: with the clock at 1000, the first
        // call stores 1000 and the second stores 1001.
        if (series == null || series.getAuth() == null || !series.getAuth().support()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d("PlayerManager", this + "----AuthPlayerEngine--------playSeries-----无需鉴权-->>>>" + series);
            }
            super.playSeries(series);
            return;
        }

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d("PlayerManager", this + "----AuthPlayerEngine-----2---playSeries------->>>>" + series.getAuth());
        }

        IAuthProviderParams authProviderParams = series.getAuth().getProviderParams();
        // Each missing piece of auth setup, whether params here or a provider below, falls back to
        // playing without auth.
        if (authProviderParams == null) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d("PlayerManager", "######################AuthPlayerEngine#####################################");
                PLog.d("PlayerManager", "#################IAuthProviderParams is null...#############");
                PLog.d("PlayerManager", "###########################################################");
            }
            super.playSeries(series);
            return;
        }

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d("PlayerManager", this + "----AuthPlayerEngine-----authProviderList------->>>>" + authProviderParams.getProviderType() + "::::" + authProviders);
        }

        if (authProviders == null || !authProviders.containsKey(authProviderParams.getProviderType())) {//没有设置鉴权Provider
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d("PlayerManager", "########################AuthPlayerEngine###################################");
                PLog.d("PlayerManager", "#################IAuthProvider is null...#############");
                PLog.d("PlayerManager", "###########################################################");
            }
            super.playSeries(series);
            return;
        }

        IAuthProvider provider = authProviders.get(authProviderParams.getProviderType());
        // This catches a map that holds the type as a key but maps it to null.
        if (provider == null) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d("PlayerManager", this + "----AuthPlayerEngine--------playSeries----->>>>" + provider);
            }
            super.playSeries(series);
            return;
        }

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d("PlayerManager", this + "----AuthPlayerEngine--------进行鉴权----->>>>");
        }

        // The stamp is sent as the tag so the callback can match the reply with the latest
        // playSeries.
        provider.provide(authProviderParams, requestTime4, new IProvider.Callback<IAuthContent>() {
            @Override
            public void onSuccess(IAuthContent data, Object tag) {

                try {
                    // A null tag skips the stale check. A tag that isn't a Long throws
                    // ClassCastException, which is caught and printed, and the reply is then
                    // handled as current.
                    if (tag != null) {
                        long currentTime = (Long) tag;
                        if (requestTime4 != currentTime) {
                            if (PLog.isLoggable(Log.DEBUG)) {
                                PLog.d("PlayerManager", provider + "#---AuthPlayerEngine----provide--onSuccess--返回的数据已过期，丢弃数据------->>>>>"
                                        + ("requestTime:" + requestTime4) + "----->>>tag:" + tag);
                            }
                            return;
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                if (PLog.isLoggable(Log.DEBUG)) {
                    PLog.d("PlayerManager", this + "----AuthPlayerEngine--------onSuccess----->>>>" + data);
                }

                // A null reply is reported as an auth error; authContent keeps its previous value.
                if (data == null) {
                    if (PLog.isLoggable(Log.DEBUG)) {
                        PLog.d("PlayerManager", this + "----AuthPlayerEngine--------authContent == null----->>>>");
                    }
                    reportAuthError();
                    return;
                }

                //内部状态已经停
                if (isStopped()) {
                    if (PLog.isLoggable(Log.DEBUG)) {
                        PLog.d("PlayerManager", this + "----AuthPlayerEngine--------authContent isStopped return----->>>>");
                    }
                    return;
                }

                long endTime = System.currentTimeMillis();
                if (PLog.isLoggable(Log.DEBUG)) {
                    PLog.e("PlayerManager", "#AuthPlayerEngine----TIME_COST---->>>>>" + (endTime - requestTime4));
                }

                // The content is stored on the series and in the field, and listeners are told,
                // all before deciding whether to play. Listeners therefore see the result before
                // playback starts.
                series.getAuth().setAuthContent(data);

                authContent = data;

                //通知鉴权完毕的回调
                notifyAuthorized(series);

                if (authContent.isAuthorized()) {//鉴权成功，直接播放真实视频
                    if (PLog.isLoggable(Log.DEBUG)) {
                        PLog.d("PlayerManager", this + "----AuthPlayerEngine-------已经鉴权，直接放行----->>>>");
                    }
                    // The qualified super call reaches the parent's playSeries from inside the
                    // anonymous class. An unqualified call would run this class's auth step again.
                    AuthPlayerEngine.super.playSeries(series);
                } else {
                    if (PLog.isLoggable(Log.DEBUG)) {
                        PLog.d("PlayerManager", this + "----AuthPlayerEngine-------没有鉴权----->>>>" + data);
                    }
                    //鉴权失败，查询是否可以播放试看时长
                    long freeWatchTime = authContent.freeWatchTime();
                    if (PLog.isLoggable(Log.DEBUG)) {
                        if (freeWatchTime > 0) {
                            PLog.d("PlayerManager", this + "----AuthPlayerEngine-------没有鉴权，但是可以试看--继续播放--->>>>");
                        } else {
                            PLog.d("PlayerManager", this + "----AuthPlayerEngine-------没有鉴权---停止播放-->>>>");
                        }
                    }
                    // Playback goes on unauthorized, and the timer started on a later PLAYING
                    // status stops it at the limit. For example, a freeWatchTime of 30000 stops
                    // play once getCurrentPosition returns 30000 or more, in the same unit.
                    if (freeWatchTime > 0) {
                        AuthPlayerEngine.super.playSeries(series);
                    } else {//通知内核停止
                        // stop is overridden below to also cancel the timer.
                        stop();
                        notifyFreeWatchEnd(series);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, Object tag) {

                try {
                    if (tag != null) {
                        long currentTime = (Long) tag;
                        if (requestTime4 != currentTime) {
                            if (PLog.isLoggable(Log.DEBUG)) {
                                PLog.d("PlayerManager", provider + "#--AuthPlayerEngine---provide--onSuccess--返回的数据已过期，丢弃数据------->>>>>"
                                        + ("requestTime:" + requestTime4) + "----->>>tag:" + tag);
                            }
                            return;
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                long endTime = System.currentTimeMillis();
                if (PLog.isLoggable(Log.DEBUG)) {
                    PLog.e("PlayerManager", "#AuthPlayerEngine----TIME_COST---->>>>>" + (endTime - requestTime4));
                }
                reportAuthError();
            }
        });
    }

    @Override
    public void release() {
        // The timer is cancelled after the parent's release.
        super.release();
        stopTimer();
    }

    @Override
    public void stop() {
        // Overriding stop means every stop, including those made by the timer and by the callback,
        // also cancels the timer.
        super.stop();
        stopTimer();
    }

    private void reportAuthError() {
        // Every auth failure here, a null reply or onFailure alike, is dispatched as one
        // PlayerError with code -9003.
        PlayerError playerError = new PlayerError(PlayerType.IJK);
        playerError.errorCode = -9003;
        dispatchPlayerError(playerError);
    }

    /**
     * Runs at once and then every 500 ms. TimerTask runs on the timer's own thread, so each check
     * is posted to mainHandler, which requires init to have run. The position read and any stop
     * therefore happen on the main thread.
     */
    private void startTimer() {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d("PlayerManager", this + "#----TIMER---startTimer--->>>>>");
        }
        stopTimer();
        if (pollTimer == null) {
            pollTimer = new Timer();
        }

        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getDuration();
                        long position = getCurrentPosition();

                        // With no reply stored yet, there is no limit to compare against.
                        if (authContent == null) {
                            return;
                        }

                        // Once the position reaches the limit, playback is stopped and listeners
                        // are told with the current series.
                        if (position >= authContent.freeWatchTime()) {
                            if (PLog.isLoggable(Log.DEBUG)) {
                                PLog.d("PlayerManager", this + "----AuthPlayerEngine---试看结束，停止播放----->>>>" + position);
                            }
                            stop();
                            notifyFreeWatchEnd(currentSeries);
                        }
                    }
                });
            }
        }, 0, 500);
    }

    private void stopTimer() {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d("PlayerManager", this + "#--TIMER-----stopTimer--->>>>>");
        }
        // Cancelling and clearing the field makes this safe to call repeatedly, including when no
        // timer exists.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /**
     * Skipped when the series or its auth is null. An exception from one listener is caught and
     * printed, so later listeners still run. Like dispatchPlayerError, it goes through a copy of
     * the list.
     */
    protected void notifyAuthorized(IVideoSeries series) {
        if (engineCallbacks != null && series != null && series.getAuth() != null) {
            Iterator<IPlayerEngineCallback> iterator = new ArrayList<>(engineCallbacks).iterator();
            // Dispatch ends early if the live list empties while callbacks run.
            while (iterator.hasNext() && engineCallbacks.size() > 0) {
                try {
                    IPlayerEngineCallback callback = iterator.next();
                    callback.onPlayAuthorized(series);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the same guard, copy and per-listener catch as notifyAuthorized. It is called from the
     * callback with the requested series and from the timer with currentSeries.
     */
    protected void notifyFreeWatchEnd(IVideoSeries series) {
        if (engineCallbacks != null && series != null && series.getAuth() != null) {
            Iterator<IPlayerEngineCallback> iterator = new ArrayList<>(engineCallbacks).iterator();
            while (iterator.hasNext() && engineCallbacks.size() > 0) {
                try {
                    IPlayerEngineCallback callback = iterator.next();
                    callback.onPlayFreeWatchEnd(series);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }
}
