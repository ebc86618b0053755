/*
 * Plays front, middle, paused and completion ads as an interceptor on the content series chain,
 * using the base manager's own player. Each interceptor method stores the series and its consumer.
 * It returns false to let the chain go on when that ad kind is off or cannot show; otherwise it
 * returns true and takes over. playAD fetches ad data through the data provider and plays it, and
 * continueSeries or onAdPlayerStopped later hands the stored series back to the consumer. init
 * must run first: it sets the configuration and provider and registers the callback that reacts to
 * the ad player's status, errors and end.
 */
package dradelor.sdk.support.player.manager.manager;

import android.util.Log;
import android.widget.FrameLayout;

import dradelor.sdk.support.player.manager.ad.ADDataProvider;
import dradelor.sdk.support.player.manager.ad.ADPlayerDataAdapter;
import dradelor.sdk.support.player.manager.ad.IPlayerADManager;
import dradelor.sdk.support.player.manager.engine.IPlayerEngineCallback;
import dradelor.sdk.support.player.manager.interceptor.PlaySeriesInterceptor;
import dradelor.sdk.support.player.manager.log.PLog;
import dradelor.sdk.support.player.manager.model.ADPositionType;
import dradelor.sdk.support.player.manager.model.IAD;
import dradelor.sdk.support.player.manager.model.IADPosition;
import dradelor.sdk.support.player.manager.model.IPlay;
import dradelor.sdk.support.player.manager.model.IVideoSeries;
import dradelor.sdk.support.player.manager.model.VideoTypeModel;
import dradelor.sdk.support.player.manager.player.IPlayerCallback;
import dradelor.sdk.support.player.manager.player.PlayerError;
import dradelor.sdk.support.player.manager.player.PlayerStatus;
import dradelor.sdk.support.player.manager.player.PlayerStatusEnum;
import dradelor.sdk.support.player.manager.producers.Consumer;
import dradelor.sdk.support.player.manager.producers.ProducerContext;
import dradelor.sdk.support.player.manager.provider.IProvider;
import dradelor.sdk.support.player.manager.ui.UIType;

import java.util.List;
import java.util.Map;

public class ADPlayerManager extends BasePlayerManager implements IPlayerADManager, PlaySeriesInterceptor {

    /**
     * Cleared when fetching middle-ad data fails. Nothing here sets it back, so later intercept
     * calls skip middle ads for the rest of this manager's life.
     */
    private boolean middleAdAvailable = true;
    /**
     * Set by init. Every interceptor reads it without a null check, so init must come before the
     * first interceptor call.
     */
    private PlayerADConfiguration adConfiguration;
    /**
     * Set after every playVideo here, not only for middle ads, and cleared by stop, errors, the
     * end of the ad series and the stop status. While it is true, playMiddleAd returns without
     * starting another ad.
     */
    private boolean middleAdPlaying = false;

    /**
     * Position passed to the latest playAD. getSeriesUIType and the PLAYING status handler read
     * its type to tell a paused ad from the others.
     */
    private IADPosition playingAdPosition;
    /**
     * Middle-ad data, fetched on first need and then reused for every later middle-ad check.
     */
    private IADPosition middleAdPosition;
    /**
     * The middle ad last started. The search skips it, so resuming content at that same position
     * does not replay it.
     */
    private IAD playedMiddleAd;
    private ADDataProvider adDataProvider;
    /**
     * Consumer and series from the latest interceptor call. Resuming hands this series back to
     * this consumer, so a newer interceptor call replaces what an earlier ad will resume.
     */
    private Consumer<IVideoSeries> seriesConsumer;
    private IVideoSeries currentSeries;

    /**
     * Tag of the newest ad-data request. playAD raises it to max(now, previous + 1), so two
     * requests in millisecond 5000 get 5000 and 5001, and the reply tagged 5000 is then dropped.
     * The middle-ad fetch passes it unchanged.
     */
    private long adRequestTime;

    @Override
    public IAD getPlayingAD() {
        // Always returns null; only the position is tracked, in playingAdPosition.
        return null;
    }

    @Override
    public IADPosition getPlayingADPosition() {
        return playingAdPosition;
    }

    @Override
    public UIType getSeriesUIType(IVideoSeries videoSeries) {
        // NONE_UI is the result for a null series and for any type not matched below.
        UIType uiType = UIType.NONE_UI;
        if (videoSeries != null) {
            VideoTypeModel videoTypeModel = videoSeries.getVideoType();
            switch (videoTypeModel) {
                case IMAGE:
                    // While a paused ad is the playing position, an image series shows the
                    // paused-ad UI.
                    if (playingAdPosition != null && ADPositionType.AD_POSITION_TYPE_PAUSED == playingAdPosition.getADPositionType()) {
                        uiType = UIType.AD_PAUSED_UI;
                    } else {
                        uiType = UIType.IMAGE_UI;
                    }
                    break;
                case AD_MIXED:
                    if (playingAdPosition != null && ADPositionType.AD_POSITION_TYPE_PAUSED == playingAdPosition.getADPositionType()) {
                        uiType = UIType.AD_PAUSED_UI;
                        break;
                    }
                // AD_MIXED falls through to here when the playing position is not a paused ad, so
                // it gets AD_VIDEO_UI.
                case AD_VIDEO:
                    uiType = UIType.AD_VIDEO_UI;
                    break;
                case WEB:
                    uiType = UIType.WEB_UI;
                    break;
                default:
                    break;
            }
        }
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d("PlayerManager", this + "#------getSeriesUIType->>>>>" + uiType);
        }
        return uiType;
    }

    /**
     * Sizes the player and UI parent views from the ad position's layout parameters and makes the
     * UI manager's root fill its parent. A null position throws IllegalArgumentException.
     */
    private void initAdLayout(IADPosition adPosition) {
        if (adPosition == null) {
            throw new IllegalArgumentException();
        }

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.e("PlayerManager", this + "#-----广告---initADRootView--adLayoutParams->>>>>" + adPosition.getADLayoutParams());
        }
        getPlayerRootView().getPlayerParentView().setLayoutParams(adPosition.getADLayoutParams());
        getPlayerRootView().getPlayerUIParentView().setLayoutParams(adPosition.getADUILayoutParams());
        getPlayerUIManager().getRootView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Stores the configuration and its data provider, and registers playerManagerCallback so this
     * manager's player events drive resuming; release unregisters it.
     */
    public synchronized void init(PlayerADConfiguration configuration) {
        this.adConfiguration = configuration;
        this.adDataProvider = configuration.getDataProvider();

        registerPlayerManagerCallback(playerManagerCallback);
    }

    /**
     * Middle-ad interceptor. Returning true means the chain waits for this manager to resume it.
     */
    @Override
    public boolean intercept(IVideoSeries videoSeries, final ProducerContext producerContext, Consumer<IVideoSeries> consumer) {
        seriesConsumer = consumer;
        currentSeries = videoSeries;

        // 是否支持中插广告，如果不支持则直接继续播放
        if (!adConfiguration.supportMiddleAD()
                || !middleAdAvailable
        ) {
            return false;
        }

        if (PLog.isLoggable(Log.DEBUG)
        ) {
            PLog.d("PlayerManager", this + "#-------开始中插广告------>>>>>");
        }
        // 中插广告位是否为空，如果为空则先取数据，否则直接处理
        if (middleAdPosition == null) {
            // First time only, the data is fetched asynchronously. Success caches it and runs the
            // same check as the cached path; failure only marks middle ads unavailable for later
            // calls.
            adDataProvider.provide(adConfiguration.getMiddleAD(), adRequestTime, new IProvider.Callback<IADPosition>() {

                @Override
                public void onFailure(Throwable ex, Object tag) {
                    middleAdAvailable = false;
                }

                @Override
                public void onSuccess(IADPosition result, Object tag) {
                    middleAdPosition = result;
                    playMiddleAd(producerContext);
                }
            });
        } else {
            playMiddleAd(producerContext);
        }
        // True in both branches, so the content chain pauses until playMiddleAd or the ad
        // callbacks call the consumer.
        return true;
    }

    /**
     * Paused-content ad. Returns false, letting the chain go on, when paused ads are off or the
     * player is not full screen.
     */
    @Override
    public boolean pausedIntercept(IVideoSeries videoSeries, ProducerContext producerContext, Consumer<IVideoSeries> consumer) {

        seriesConsumer = consumer;
        currentSeries = videoSeries;

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d("PlayerManager", "#ADPlayerManager--------pausedIntercept--->>>>>" + adConfiguration.getPausedAD());
        }
        // 是否支持内容暂停广告，如果不支持则直接继续播放
        if (!adConfiguration.supportPausedAD()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d("PlayerManager", "#ADPlayerManager--------不支持暂停广告--->>>>>" + adConfiguration.getPausedAD());
            }
            return false;
        }

        // 非全屏状态下不显示暂停广告
        if (!isFullScreen()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d("PlayerManager", "#ADPlayerManager------非全屏状态，不显示广告--->>>>>" + adConfiguration.getPausedAD());
            }
            return false;
        }

        // The configured paused position is reused across calls, so its extra is overwritten with
        // the current series' "videoAssets" entry. A series whose extra is not a Map leaves the
        // previous value in place.
        final IADPosition adPosition = adConfiguration.getPausedAD();
        Object extra = videoSeries.getExtra();
        if (extra instanceof Map) {
            adPosition.setExtra(((Map) extra).get("videoAssets"));
        }
        playAD(adPosition);
        return true;
    }

    /**
     * Shared by all ad kinds. With no provider it resumes content at once. Otherwise it lays out
     * and shows the ad views and asks the provider for data tagged with a fresh request time.
     */
    @Override
    public void playAD(IADPosition adPosition) {
        // Enabled first, since continueSeries and the provider callbacks drop their work while
        // isEnabled is false.
        setPlayingSeries(true);
        setEnabled(true);

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d("PlayerManager", "#ADPlayerManager-----playAD-->>>>>" + adPosition);
        }

        if (adDataProvider == null) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d("PlayerManager", "#ADPlayerManager------dataProvider == null--->>>>>" + adPosition);
            }
            continueSeries();
            return;
        }

        playingAdPosition = adPosition;
        initAdLayout(adPosition);
        switchUI(UIType.AD_VIDEO_UI);
        // Paused ads keep the root view hidden and stop the player view from showing itself; the
        // PLAYING status handler reveals it once the ad plays. Other ads show at once.
        if (adPosition.getADPositionType() == ADPositionType.AD_POSITION_TYPE_PAUSED) {
            getPlayerViewController().setAutoShowPlayerView(false);
            showPlayerRootView(false);
        } else {
            getPlayerViewController().setAutoShowPlayerView(true);
            showPlayerRootView(true);
        }

        // 以请求时间作为标记，丢弃过期请求的回调
        final long timeMillis = Math.max(System.currentTimeMillis(), adRequestTime + 1);
        adRequestTime = timeMillis;
        adDataProvider.provide(adPosition, timeMillis, new IProvider.Callback<IADPosition>() {

            @Override
            public void onFailure(Throwable ex, Object tag) {
                // A reply whose tag differs from the newest request time is stale and ignored. A
                // null tag skips this check and is handled as current.
                if (tag != null && (adRequestTime != (long) tag)) {
                    if (PLog.isLoggable(Log.DEBUG)) {
                        PLog.d("PlayerManager", "#ADPlayerManager--provide--onFailure--" + "返回的数据已过期，丢弃数据------->>>>>requestTime:" + adRequestTime + "------->>>tag:" + tag);
                    }
                    return;
                }

                if (!isEnabled()) {//播放已经停止
                    if (PLog.isLoggable(Log.DEBUG)) {
                        PLog.e("PlayerManager", "#ADPlayerManager---onFailure---<<<<<广告播放已经停止>>>>>------>>>>>");
                    }
                    return;
                }

                // Failed ad data resumes content.
                continueSeries();
            }

            @Override
            public void onSuccess(IADPosition result, Object tag) {
                if (tag != null && (adRequestTime != (long) tag)) {
                    if (PLog.isLoggable(Log.DEBUG)) {
                        PLog.d("PlayerManager", "#ADPlayerManager--provide-1-onSuccess--" + "返回的数据已过期，丢弃数据------->>>>>requestTime:" + adRequestTime + "----->>>tag:" + tag);
                    }
                    return;
                }

                if (PLog.isLoggable(Log.DEBUG)) {
                    PLog.d("PlayerManager", "#ADPlayerManager------getADData->>>>>" + result);
                }

                if (!isEnabled()) {//播放已经停止
                    if (PLog.isLoggable(Log.DEBUG)) {
                        PLog.e("PlayerManager", "#ADPlayerManager---onSuccess--1-<<<<<广告播放已经停止>>>>>------>>>>>");
                    }
                    return;
                }

                // 非全屏状态下不显示暂停广告
                if (result != null && !isFullScreen() && result.getADPositionType() == ADPositionType.AD_POSITION_TYPE_PAUSED) {
                    if (PLog.isLoggable(Log.DEBUG)) {
                        PLog.d("PlayerManager", "#ADPlayerManager------非全屏状态，不显示广告--->>>>>" + adConfiguration.getPausedAD());
                    }
                    return;
                }

                // A null result, or one the adapter cannot turn into a playable item, falls
                // through to continueSeries. A playable one starts the ad, and the player callback
                // resumes content later.
                if (result != null) {
                    IPlay playVideo = ADPlayerDataAdapter.generatePlayVideo(result);
                    if (playVideo != null) {
                        if (isEnabled()) {
                            if (PLog.isLoggable(Log.DEBUG)) {
                                PLog.d("PlayerManager", "#ADPlayerManager------playVideo->>>>>" + playVideo);
                            }
                            playVideo(playVideo);
                        } else {
                            if (PLog.isLoggable(Log.DEBUG)) {
                                PLog.e("PlayerManager", "#ADPlayerManager---2---<<<<<广告播放已经停止>>>>>------>>>>>" + playVideo);
                            }
                        }
                        return;
                    }
                }
                continueSeries();
            }
        });
    }

    @Override
    public void playSeries(IVideoSeries videoSeries) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.e("PlayerManager", this + "#-----广告---playSeries--->>>>>" + videoSeries);
        }
        super.playSeries(videoSeries);
    }

    /**
     * Every ad started through this manager sets middleAdPlaying, not only middle ads, so
     * playMiddleAd returns early while a front or paused ad plays.
     */
    @Override
    public void playVideo(IPlay playInfo) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.e("PlayerManager", this + "#-----广告---playVideo--->>>>>" + playInfo);
        }
        super.playVideo(playInfo);
        middleAdPlaying = true;
    }

    /**
     * Completion ad: stops the content player before playAD takes over.
     */
    @Override
    public boolean postIntercept(IVideoSeries videoSeries, ProducerContext producerContext, Consumer<IVideoSeries> consumer) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d("PlayerManager", "#ADPlayerManager--------postIntercept--->>>>>" + videoSeries);
        }

        seriesConsumer = consumer;
        currentSeries = videoSeries;

        // 是否支持后贴广告，如果不支持则直接继续播放
        if (!adConfiguration.supportCompleteAD()) {
            return false;
        }

        IPlayerManager playerManager = producerContext.getPlayerManager();
        playerManager.stop();

        playAD(adConfiguration.getCompleteAD());
        // The ad owns the continuation, as for the front and paused ads.
        return true;
    }

    @Override
    public boolean preIntercept(IVideoSeries videoSeries, ProducerContext producerContext, Consumer<IVideoSeries> consumer) {
        seriesConsumer = consumer;
        currentSeries = videoSeries;

        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d("PlayerManager", "#ADPlayerManager--------preIntercept--->>>>>" + videoSeries);
        }
        // 是否支持前贴广告，如果不支持则直接继续播放
        if (!adConfiguration.supportFrontAD()) {
            return false;
        }

        // The content player's view is hidden; for this non-paused ad, playAD shows this manager's
        // own view.
        producerContext.getPlayerManager().showPlayerRootView(false);

        // The configured front position is reused and gets its extra from the series in the same
        // way as the paused ad.
        final IADPosition adPosition = adConfiguration.getFrontAD();
        Object extra = videoSeries.getExtra();
        if (extra instanceof Map) {
            adPosition.setExtra(((Map) extra).get("videoAssets"));
        }
        playAD(adPosition);
        return true;
    }

    /**
     * With no cached data or an empty ad list, resumes content; while an ad plays, it returns.
     * Otherwise it searches for a matching ad, then stops and hides the content player and plays
     * that ad. No match returns without calling the consumer.
     */
    private void playMiddleAd(ProducerContext producerContext) {
        if (middleAdPosition == null) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d("PlayerManager", "#ADPlayerManager---中插广告位空--->>>>>");
            }
            continueSeries();
            return;
        }
        if (middleAdPlaying) {
            return;
        }

        // 查找与开始位置相近的中插广告
        List<IAD> list = middleAdPosition.getADList();
        if (list != null && list.size() > 0) {

            IAD ad = null;

            // The first ad within 500 of the start position wins, in list order. For example, with
            // start 30000, an ad at 30400 gives offset 400 and matches, while an ad at 29400 gives
            // -600 and does not.
            for (IAD item : list) {
                // 先使用开始的位置进行处理
                long progress = currentSeries.getStartPosition().getPosition();
                int offset = item.getADPosition() - (int) progress;

                if (PLog.isLoggable(Log.DEBUG)) {
                    PLog.d("PlayerManager", progress + "#ADPlayerManager--progress--->>>>>" + offset);
                }

                // The ad just played is skipped: the content resumes at its position.
                if (item != playedMiddleAd && Math.abs(offset) <= 500) {
                    ad = item;
                    break;
                }
            }

            if (ad == null) {
                return;
            }

            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d("PlayerManager", Thread.currentThread().getName() + "#ADPlayerManager---找到的中插广告--->>>>>" + ad);
            }

            IPlayerManager playerManager = producerContext.getPlayerManager();
            playerManager.stop();
            playerManager.showPlayerRootView(false);

            // Remembered before playing, so the next search skips this ad.
            IPlay playVideo = ADPlayerDataAdapter.generatePlayVideo(middleAdPosition, ad);
            playedMiddleAd = ad;
            // Enabled as in playAD: a content switch may have disabled this manager.
            setEnabled(true);

            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d("PlayerManager", Thread.currentThread().getName() + "#ADPlayerManager---即将播放的广告--->>>>>" + playVideo);
            }
            playVideo(playVideo);
        } else {
            continueSeries();
        }
    }

    /**
     * This ad manager rejects outside callbacks and seeking: the register and unregister methods
     * for player and engine callbacks, and seekTo, all throw UnsupportedOperationException.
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
     * Unregisters the callback added by init, after the base release.
     */
    @Override
    public void release() {
        super.release();
        unregisterPlayerManagerCallback(playerManagerCallback);
    }

    /**
     * A stopped ad no longer blocks the middle ad.
     */
    @Override
    public void stop() {
        middleAdPlaying = false;
        super.stop();
    }

    @Override
    public void seekTo(long positionMs) {
        throw new UnsupportedOperationException();
    }

    /**
     * Registered by init on this manager. The end of its series or a player error hides the view
     * and resumes content. A stop status resumes without stopping again. PLAYING for a paused ad
     * reveals the view that playAD held back.
     */
    private IPlayerManagerCallback playerManagerCallback = new DefaultPlayerManagerCallback() {
        @Override
        public void onNoSeriesCanPlay(boolean isLast) {
            super.onNoSeriesCanPlay(isLast);
            middleAdPlaying = false;
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d("PlayerManager", "#ADPlayerManager-----onNoSeriesCanPlay----->>>");
            }
            // Same steps as abortAd: clear the flag, hide the view, then resume through
            // continueSeries.
            showPlayerRootView(false);
            continueSeries();
        }

        @Override
        public void onPlayerError(PlayerError playerError) {
            super.onPlayerError(playerError);
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d("PlayerManager", "#ADPlayerManager-----onPlayerError----->>>" + playerError);
            }
            abortAd();
        }

        @Override
        public void onPlayerStatusChanged(PlayerStatus currentPlayerStatus) {
            super.onPlayerStatusChanged(currentPlayerStatus);
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d("PlayerManager", "#ADPlayerManager-----onPlayerStatusChanged----->>>" + currentPlayerStatus);
            }

            PlayerStatusEnum statusEnum = currentPlayerStatus.status;

            if (statusEnum == PlayerStatusEnum.PLAYER_STATE_PLAYING) {
                if (playingAdPosition != null && playingAdPosition.getADPositionType() == ADPositionType.AD_POSITION_TYPE_PAUSED) {
                    if (PLog.isLoggable(Log.DEBUG)) {
                        PLog.d("PlayerManager", "#ADPlayerManager-----暂停广告---PlayerStatusEnum.PLAYER_STATE_PLAYING-->>>");
                    }
                    // Only while enabled, so a late PLAYING after stopping does not reveal the
                    // paused-ad view.
                    if (isEnabled()) {
                        showPlayerRootView(true);
                    }
                }
            } else if (statusEnum == PlayerStatusEnum.PLAYER_STATE_ERROR) {
                abortAd();
            } else if (statusEnum == PlayerStatusEnum.PLAYER_STATE_STOP) {
                if (PLog.isLoggable(Log.DEBUG)) {
                    PLog.d("PlayerManager", "#ADPlayerManager-----PLAYER_STATE_STOP----->>>");
                }
                onAdPlayerStopped();
            }
        }
    };

    /**
     * Used for player errors. continueSeries also stops this manager before resuming.
     */
    private void abortAd() {
        middleAdPlaying = false;
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d("PlayerManager", "#ADPlayerManager-----onNoSeriesCanPlay----->>>");
        }
        showPlayerRootView(false);
        continueSeries();
    }

    /**
     * Runs on a stop status, so unlike continueSeries it does not call stop again. It still checks
     * isEnabled, then hands the stored series to the consumer.
     */
    private void onAdPlayerStopped() {
        middleAdPlaying = false;
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d("PlayerManager", "#ADPlayerManager-----onNoSeriesCanPlay----->>>");
        }
        showPlayerRootView(false);
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.e("PlayerManager", "#ADPlayerManager---onSuccess---<<<<<广告播放已经停止>>>>>------>>>>>");
            }
            return;
        }

        if (seriesConsumer != null) {
            seriesConsumer.onNewResult(currentSeries, 0);
        }
    }

    /**
     * Does nothing once disabled, so callbacks arriving after playback stopped cannot resume
     * content. Otherwise it stops the ad, which clears middleAdPlaying, and passes currentSeries
     * to the consumer with 0. A null consumer means no interceptor call has stored one yet.
     */
    private void continueSeries() {
        if (!isEnabled()) {//播放已经停止
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.e("PlayerManager", "#ADPlayerManager---onSuccess---<<<<<广告播放已经停止>>>>>------>>>>>");
            }
            return;
        }

        stop();
        if (seriesConsumer != null) {
            seriesConsumer.onNewResult(currentSeries, 0);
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
}
