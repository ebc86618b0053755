/*
 * Abstract engine that wraps one IPlayer, which a subclass creates in createPlayer() during
 * init(), and forwards controls and queries to it, returning null, 0 or false while no player
 * exists. The playback calls check the enabled flag, the stopped flag and network connectivity
 * first. Multi-link playback flows playSeries → playUrls → play, and playNextUrl/playPreviousUrl
 * move urlIndex within urlList. Engine callbacks receive status, errors, onPlayUrl and
 * onNoUrlCanPlay, and are also registered on the player. init() must run first, because the
 * configuration-backed methods dereference configuration.
 */
package dradelor.sdk.support.player.manager.engine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import dradelor.sdk.support.player.manager.aspect.AspectRatio;
import dradelor.sdk.support.player.manager.decode.Decode;
import dradelor.sdk.support.player.manager.definition.Definition;
import dradelor.sdk.support.player.manager.log.PLog;
import dradelor.sdk.support.player.manager.manager.PlayerConfiguration;
import dradelor.sdk.support.player.manager.model.IPlayUrl;
import dradelor.sdk.support.player.manager.model.IPlayerDimension;
import dradelor.sdk.support.player.manager.model.IVideoSeries;
import dradelor.sdk.support.player.manager.model.IVideoUrl;
import dradelor.sdk.support.player.manager.player.DefaultPlayerCallback;
import dradelor.sdk.support.player.manager.player.IPlayer;
import dradelor.sdk.support.player.manager.player.IPlayerCallback;
import dradelor.sdk.support.player.manager.player.PlayerError;
import dradelor.sdk.support.player.manager.player.PlayerType;
import dradelor.sdk.support.player.manager.rate.PlayRate;
import dradelor.sdk.support.player.manager.utils.Preconditions;
import dradelor.sdk.support.player.manager.volume.IPlayerVolume;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class BasePlayerEngine extends DefaultPlayerCallback implements IPlayerEngine {
    /**
     * Null until createPlayer assigns it, and again after release() or after a play aborted by a
     * stop; every forwarding method checks it.
     */
    protected IPlayer player;
    protected PlayerConfiguration configuration;//播放器配置
    /**
     * Add and remove are synchronized by the wrapper; the dispatch methods iterate a copy, while
     * notifyEngineStatus and the loops in play/playNextUrl/playPreviousUrl iterate the live list.
     */
    protected List<IPlayerEngineCallback> engineCallbacks = Collections.synchronizedList(new ArrayList<IPlayerEngineCallback>());
    protected List<IVideoUrl> urlList;//多链接播放，链接列表
    /**
     * Set from the IPlayUrl in playUrls, stepped by playNextUrl/playPreviousUrl, and set to -1 by
     * reset() and release().
     */
    protected int urlIndex;//播放链接所在列表的位置
    protected IVideoUrl currentUrl;//多链接播放，当前播放链接
    protected IPlayUrl playUrlInfo;//最初交给播放器的播放链接信息
    private IVideoSeries seriesModel;//视频类
    /**
     * Once stop() or release() sets this, play, pause, start, seekTo and resume return early; only
     * setStopped(false) clears it.
     */
    private boolean stopped = false;
    /**
     * Starts false, so nothing plays until setEnabled(true) is called.
     */
    private boolean enabled = false;
    protected PlayerEngineBuilder playerEngineBuilder;
    protected Context context;
    protected ViewGroup playerParentView;


    /**
     * Only captures the context and parent view from the builder; the player is created later, in
     * init().
     */
    public BasePlayerEngine(PlayerEngineBuilder playerEngineBuilder) {
        this.playerEngineBuilder = playerEngineBuilder;
        this.context = playerEngineBuilder.getContext();
        this.playerParentView = playerEngineBuilder.getPlayerParentView();
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d("PlayerManager", "#--------BasePlayerEngine---constructor---->>>>>");
        }
    }


    /**
     * Called by init() only after createPlayer produced a player; applies the configured volume,
     * registers this engine as the player's callback, then announces PLAYER_ENGINE_INIT_SUCCESS.
     */
    protected void initPlayer() {
        // Reads configuration, which init() assigns before reaching here.
        setVolume(configuration.getPlayerVolume());
        if (player != null) {
            player.registerPlayerCallback(this);
        }
        final PlayerEngineStatus status = new PlayerEngineStatus();
        status.playerEngineStatus = PlayerEngineStatusEnum.PLAYER_ENGINE_INIT_SUCCESS;
        notifyEngineStatus(status);
    }

    protected abstract void createPlayer();

    protected boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo() returns null when there is no active network, which counts as
        // offline; every play entry point then dispatches error -9000.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isConnected();
        }
        return false;
    }


    @Override
    public void changeToFullScreen(boolean fullScreen) {
        // getPlayerView() is null whenever player is null, so this single check also covers a
        // missing player.
        if (getPlayerView() == null) {
            return;
        }
        if (player != null) {
            player.changeToFullScreen(fullScreen);
        }
    }

    /**
     * A callback that throws is logged and skipped so that the remaining callbacks still receive
     * the status. A null status is ignored. It goes through a copy of the list, so a callback that
     * unregisters itself, or one registered meanwhile, leaves the others their turn; a release
     * (which clears the list) ends it.
     */
    protected void dispatchEngineStatus(PlayerEngineStatus status) {
        if (engineCallbacks == null || status == null) {
            return;
        }
        Iterator<IPlayerEngineCallback> iterator = new ArrayList<>(engineCallbacks).iterator();
        while (iterator.hasNext() && engineCallbacks.size() > 0) {
            try {
                iterator.next().onPlayerEngineStatusChanged(status);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 派发错误回调
     * Walks a copy of the list, as dispatchEngineStatus does.
     */
    protected void dispatchPlayerError(PlayerError playerError) {
        if (engineCallbacks == null || playerError == null) {
            return;
        }
        Iterator<IPlayerEngineCallback> iterator = new ArrayList<>(engineCallbacks).iterator();
        while (iterator.hasNext() && engineCallbacks.size() > 0) {
            try {
                iterator.next().onPlayerError(playerError);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike dispatchEngineStatus, walks the live list rather than a copy and passes a null status
     * on to callbacks.
     */
    protected void notifyEngineStatus(PlayerEngineStatus status) {
        if (engineCallbacks != null && engineCallbacks.size() > 0) {
            Iterator<IPlayerEngineCallback> iterator = engineCallbacks.iterator();
            while (iterator.hasNext()) {
                IPlayerEngineCallback callback = iterator.next();
                try {
                    callback.onPlayerEngineStatusChanged(status);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * These getters fall back to null when no player exists; numeric getters return 0 and boolean
     * ones false.
     */
    @Override
    public List<AspectRatio> getAllAspectRatio() {
        if (player != null) {
            return player.getAllAspectRatio();
        }
        return null;
    }

    @Override
    public List<Definition> getAllDefinition() {
        if (player == null) {
            return null;
        }
        return player.getAllDefinition();
    }

    @Override
    public List<PlayRate> getAllPlayRate() {
        if (player != null) {
            return player.getAllPlayRate();
        }
        return null;
    }

    @Override
    public long getBufferPercentage() {
        if (player == null) {
            return 0;
        }
        return player.getBufferPercentage();
    }

    public PlayerConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public AspectRatio getCurrentAspectRatio() {
        if (player != null) {
            return player.getCurrentAspectRatio();
        }
        return null;
    }

    @Override
    public Decode getCurrentDecode() {
        if (player != null) {
            return player.getCurrentDecode();
        }
        return null;
    }

    @Override
    public Definition getCurrentDefinition() {
        if (player == null) {
            return null;
        }
        return player.getCurrentDefinition();
    }

    @Override
    public PlayRate getCurrentPlayRate() {
        if (player != null) {
            return player.getCurrentPlayRate();
        }
        return null;
    }

    @Override
    public long getCurrentPosition() {
        if (player == null) {
            return 0;
        }
        return player.getCurrentPosition();
    }

    @Override
    public List<Decode> getDecodeList() {
        if (player != null) {
            return player.getDecodeList();
        }
        return null;
    }

    @Override
    public long getDuration() {
        if (player == null) {
            return 0;
        }
        return player.getDuration();
    }

    @Override
    public IVideoUrl getPlayUrl() {
        if (player != null) {
            IVideoUrl url = player.getPlayUrl();
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d("PlayerManager", this + "#-------getPlayUrl---->>>>>" + url);
            }
            return url;
        }
        return null;
    }

    @Override
    public IPlayer getPlayer() {
        return player;
    }

    /**
     * Comes from configuration, not the player, so it throws NullPointerException before init().
     */
    @Override
    public IPlayerDimension getPlayerDimension() {
        return configuration.getPlayerDimension();
    }

    public PlayerEngineBuilder getPlayerEngineBuilder() {
        return playerEngineBuilder;
    }

    @Override
    public int getPlayerHeight() {
        if (player == null) {
            return 0;
        }
        return player.getPlayerHeight();
    }

    /**
     * The base returns null, so the PlayerError objects built below carry a type only when a
     * subclass overrides this.
     */
    @Override
    public PlayerType getPlayerType() {
        return null;
    }

    @Override
    public View getPlayerView() {
        if (player != null) {
            View view = player.getPlayerView();
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d("PlayerManager", this + "#--------getPlayerView--->>>>>" + view);
            }
            return view;
        }
        return null;
    }

    @Override
    public int getPlayerWidth() {
        if (player == null) {
            return 0;
        }
        return player.getPlayerWidth();
    }


    public IVideoSeries getSeriesModel() {
        return seriesModel;
    }

    @Override
    public IPlayerVolume getVolume() {
        if (player != null) {
            return player.getVolume();
        }
        return null;
    }

    /**
     * 初始化播放器
     *
     * @param configuration 播放器的配置
     */
    @Override
    public void init(PlayerConfiguration configuration) {
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d("PlayerManager", "#BasePlayerEngine--------init--->>>>>");
        }
        // Assigned before createPlayer() so the subclass sees the configuration while building the
        // player.
        this.configuration = configuration;
        createPlayer();
        // If createPlayer leaves player null, no callback is registered and no INIT_SUCCESS status
        // is sent.
        if (player != null) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d("PlayerManager", "#BasePlayerEngine--------播放器已经初始化--->>>>>");
            }
            initPlayer();
        } else {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d("PlayerManager", "#BasePlayerEngine--------播放器没有初始化--->>>>>");
            }
        }
    }

    /**
     * 返回播放器是否启用
     *
     * @return 播放器是否启用
     */
    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isFullScreen() {
        if (player != null) {
            return player.isFullScreen();
        }
        return false;
    }

    @Override
    public boolean isPaused() {
        if (player != null) {
            return player.isPaused();
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    /**
     * 播放器暂停
     */
    @Override
    public void pause() {
        // Disabled, stopped and no-player cases all make pause a no-op.
        if (!isEnabled()) {
            return;
        }
        if (isStopped()) {
            return;
        }
        if (player != null) {
            player.pause();
        }
    }

    /**
     * 播放指定的链接
     *
     * @param url 指定播放的链接
     */
    @Override
    public void play(IVideoUrl url) {
        if (!isEnabled()) {
            return;
        }
        // The checks run in order: enabled, network, stopped, url. With the network down, a null
        // url reports -9000 rather than -9002.
        if (!isNetworkConnected()) {
            PlayerError playerError = new PlayerError(getPlayerType(), "", -9000);
            dispatchPlayerError(playerError);
            return;
        }
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d("PlayerManager", "#BasePlayerEngine--------play--->>>>>" + url);
        }
        if (isStopped()) {
            return;
        }
        if (url != null) {
            // Recorded before listeners run, so currentUrl keeps this url even if a listener's
            // stop() prevents it from playing.
            currentUrl = url;
            // These calls are not wrapped in try, so an exception from onPlayUrl propagates and
            // the player never receives the url.
            for (IPlayerEngineCallback callback : engineCallbacks) {
                callback.onPlayUrl(url);
            }
            // When stopped during onPlayUrl, the player is stopped and released instead of being
            // given the url, and dropped as release() does.
            if (isStopped()) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                return;
            }
            // With no player, the url is recorded and announced but nothing plays.
            if (player != null) {
                player.play(url);
            }

        } else {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d("PlayerManager", "#BasePlayerEngine--------play---(url == null)--->>>>>" + url);
            }
            PlayerError playerError = new PlayerError(getPlayerType(), "", -9002);
            dispatchPlayerError(playerError);
            return;
        }
    }

    @Override
    public void playNextUrl() {
        if (!isEnabled()) {
            return;
        }
        if (!isNetworkConnected()) {
            PlayerError playerError = new PlayerError(getPlayerType(), "", -9000);
            dispatchPlayerError(playerError);
            return;
        }
        if (isStopped()) {
            return;
        }
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d("PlayerManager", "#BasePlayerManager--------playNextUrl--->>>>>");
        }
        // Needs urlList from playUrls; after reset() or release() it is null and this throws.
        // Example: 3 links at index 2 gives 3 >= 3, so listeners get onNoUrlCanPlay(true); at
        // index 1 it moves to 2.
        if ((urlIndex + 1) >= urlList.size()) {
            for (IPlayerEngineCallback engineCallback : engineCallbacks) {
                engineCallback.onNoUrlCanPlay(true);
            }
            return;
        }
        // The index advances before play(), so it stays advanced even if a listener stops playback
        // inside play().
        urlIndex++;
        IVideoUrl url = urlList.get(urlIndex);
        play(url);
    }

    @Override
    public void playPreviousUrl() {
        if (!isEnabled()) {
            return;
        }
        if (!isNetworkConnected()) {
            PlayerError playerError = new PlayerError(getPlayerType(), "", -9000);
            dispatchPlayerError(playerError);
            return;
        }
        if (isStopped()) {
            return;
        }
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d("PlayerManager", "#BasePlayerManager--------playPreviousUrl--->>>>>");
        }
        // At index 0 listeners get onNoUrlCanPlay(false); the flag tells which end was hit. After
        // reset() the index is -1, so this branch is taken without touching the null urlList.
        if ((urlIndex - 1) < 0) {
            for (IPlayerEngineCallback engineCallback : engineCallbacks) {
                engineCallback.onNoUrlCanPlay(false);
            }
            return;
        }
        urlIndex--;
        IVideoUrl url = urlList.get(urlIndex);
        play(url);
    }

    @Override
    public void playSeries(IVideoSeries series) {
        if (!isEnabled()) {
            return;
        }
        if (!isNetworkConnected()) {
            PlayerError playerError = new PlayerError(getPlayerType(), "", -9000);
            dispatchPlayerError(playerError);
            return;
        }
        if (isStopped()) {
            return;
        }
        // series is not null-checked, and seriesModel is kept even when playUrls then rejects an
        // empty link list.
        this.seriesModel = series;

        IPlayUrl playUrl = series.getPlayUrl();
        this.playUrlInfo = playUrl;
        playUrls(playUrl);
    }

    @Override
    public void playUrls(IPlayUrl playUrl) {
        if (!isEnabled()) {
            return;
        }
        if (!isNetworkConnected()) {
            PlayerError playerError = new PlayerError(getPlayerType(), "", -9000);
            dispatchPlayerError(playerError);
            return;
        }
        // A null info object, a null list and an empty list all report -9002. This check runs
        // before the stopped check, so a stopped engine still reports it.
        if (playUrl == null || playUrl.getUrlList() == null || playUrl.getUrlList().size() <= 0) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.e("PlayerManager", "playUrl is null...");
            }
            PlayerError playerError = new PlayerError(getPlayerType(), "", -9002);
            dispatchPlayerError(playerError);
            return;
        }
        if (isStopped()) {
            return;
        }
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d("PlayerManager", "#BasePlayerManager--------playUrls--->>>>>" + playUrl);
        }

        this.playUrlInfo = playUrl;
        // The starting index is taken as given and is not range-checked, so an out-of-range value
        // throws from get(). Example: 2 links with index 1 start on the second link, and
        // playNextUrl then reports onNoUrlCanPlay(true).
        urlIndex = playUrl.getUrlIndex();
        urlList = playUrl.getUrlList();
        IVideoUrl url = urlList.get(urlIndex);
        play(url);
    }

    @Override
    public void registerPlayerCallback(IPlayerCallback callback) {
        // The engine takes only IPlayerEngineCallback through registerPlayerEngineCallback; plain
        // player callbacks are refused.
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerPlayerEngineCallback(IPlayerEngineCallback callback) {
        Preconditions.checkNotNull(callback);
        // The list allows duplicates, so a callback added twice is notified twice.
        engineCallbacks.add(callback);
        // A callback added before init() is not handed to the player later, because initPlayer
        // registers only the engine itself; such a callback gets engine-level events only.
        if (player != null) {
            player.registerPlayerCallback(callback);
        }
    }

    @Override
    public void release() {
        // The stopped flag is set first, so a play() waiting on onPlayUrl sees it and drops the
        // player instead of using it.
        setStopped(true);
        // Each step has its own try, so a failing player release does not prevent the callbacks
        // and playlist from being cleared.
        try {
            if (player != null) {
                player.release();
                player = null;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        try {
            if (engineCallbacks != null) {
                engineCallbacks.clear();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        // After release, player is null and stopped stays true; only another init() creates a
        // player, and setStopped(false) is needed to play again.
        urlList = null;
        urlIndex = -1;
        currentUrl = null;
    }

    @Override
    public void reset() {
        // Unlike release(), this keeps the player, callbacks and stopped flag, and clears only the
        // playlist state.
        if (player != null) {
            player.reset();
        }
        urlList = null;
        urlIndex = -1;
        currentUrl = null;
    }

    @Override
    public void resume() {
        if (!isEnabled()) {
            return;
        }
        if (isStopped()) {
            return;
        }
        if (player == null) {
            return;
        }
        player.resume();
    }

    @Override
    public void seekTo(long position) {
        if (!isEnabled()) {
            return;
        }
        if (isStopped()) {
            return;
        }
        if (player == null) {
            return;
        }
        player.seekTo(position);
    }

    @Override
    public void setAspectRatio(AspectRatio aspectRatio) {
        if (player != null) {
            player.setAspectRatio(aspectRatio);
        }
    }

    @Override
    public void setDecode(Decode decode) {
        if (player != null) {
            player.setDecode(decode);
        }
    }

    @Override
    public void setDefinition(Definition definition) {
        if (player == null) {
            return;
        }
        player.setDefinition(definition);
    }

    /**
     * 设置播放器是否启用
     *
     * @param enabled 播放器是否启用
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Stored even without a player, but a player created later by init() is not given this
        // flag; initPlayer applies only the volume.
        this.enabled = enabled;
        if (player != null) {
            player.setEnabled(enabled);
        }
    }


    @Override
    public void setPlayRate(PlayRate playRate) {
        if (player != null) {
            player.setPlayRate(playRate);
        }
    }

    @Override
    public void setPlayerDimension(IPlayerDimension dimension) {
        // Written into configuration first, so getPlayerDimension reflects it even without a
        // player; this requires init() to have run.
        configuration.setPlayerDimension(dimension);
        if (player != null) {
            player.setPlayerDimension(dimension);
        }
    }

    @Override
    public void setPlayerSize(int width, int height) {
    }

    /**
     * 设置播放器是否停止
     */
    @Override
    public void setStopped(boolean stopped) {
        // The only way to clear the stopped flag that stop() and release() set.
        this.stopped = stopped;
        if (player != null) {
            player.setStopped(stopped);
        }
    }

    @Override
    public void setVolume(IPlayerVolume volume) {
        // With no player the volume is only logged, not kept; initPlayer applies the configured
        // volume instead.
        if (player != null) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d("PlayerManager", this + "#-------------setVolume---------->>>>>" + volume + "----->>>" + player);
            }
            player.setVolume(volume);
        } else {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d("PlayerManager", this + "#-------------setVolume-----mPlayer IS NULL----->>>>>" + volume + "----->>>" + player);
            }
        }
    }


    /**
     * 播放器开始播放
     */
    @Override
    public void start() {
        // Each early return (disabled, stopped, no player) logs its reason at debug level.
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d("PlayerManager", this + "#--------start--->>>>>");
        }
        if (!isEnabled()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d("PlayerManager", this + "#--------start--is not Enabled->>>>>");
            }
            return;
        }
        if (isStopped()) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d("PlayerManager", this + "#--------start--isStopped->>>>>");
            }
            return;
        }
        if (player == null) {
            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.d("PlayerManager", this + "#--------start--mPlayer is null->>>>>");
            }
            return;
        }
        player.start();
    }

    /**
     * 播放器开始播放，并seek到某个位置
     *
     * @param position 开始播放的seek位置
     */
    @Override
    public void start(long position) {
        if (!isEnabled()) {
            return;
        }
        if (isStopped()) {
            return;
        }
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d("PlayerManager", "#BasePlayerEngine--------start--->>>>>" + position);
        }
        if (player == null) {
            return;
        }
        player.start(position);
    }

    @Override
    public void stop() {
        // The player is kept, so start() and resume() stay no-ops until setStopped(false).
        setStopped(true);
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void unregisterPlayerCallback(IPlayerCallback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterPlayerEngineCallback(IPlayerEngineCallback callback) {
        Preconditions.checkNotNull(callback);
        // List.remove drops only the first occurrence, so a callback registered twice needs two
        // calls.
        engineCallbacks.remove(callback);
        if (player != null) {
            player.unregisterPlayerCallback(callback);
        }
    }

}
