/*
 * Adapts the ad SDK's display helper to the IPlayer interface. play builds an AdSlot from the url
 * and its extra map and hands it, with the view made by init(PlayerConfiguration), to
 * AdDisplayHelper.show. The SDK's load, show, end and error callbacks become reports for the
 * registered callbacks. Those callbacks write showing, showTime and playing, which the getters
 * read, so position, duration and remaining skip time all come from the ad shown last. Seeking,
 * pausing, definitions, rates, decoders and aspect ratios are no-ops or return empty lists, null
 * or fixed values.
 */
package dradelor.sdk.support.ad;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import dradelor.sdk.support.player.manager.aspect.AspectRatio;
import dradelor.sdk.support.player.manager.decode.Decode;
import dradelor.sdk.support.player.manager.definition.Definition;
import dradelor.sdk.support.player.manager.manager.PlayerConfiguration;
import dradelor.sdk.support.player.manager.model.ADPositionType;
import dradelor.sdk.support.player.manager.model.IPlayerDimension;
import dradelor.sdk.support.player.manager.model.IVideoUrl;
import dradelor.sdk.support.player.manager.player.IPlayer;
import dradelor.sdk.support.player.manager.player.IPlayerCallback;
import dradelor.sdk.support.player.manager.player.PlayerError;
import dradelor.sdk.support.player.manager.player.PlayerStatus;
import dradelor.sdk.support.player.manager.player.PlayerStatusEnum;
import dradelor.sdk.support.player.manager.player.PlayerType;
import dradelor.sdk.support.player.manager.rate.PlayRate;
import dradelor.sdk.support.player.manager.volume.IPlayerVolume;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.scene.extscreenad.net.bean.AdSourceDescription;
import tv.scene.extscreenad.net.bean.PointInfo;
import tv.scene.extscreenad.opensdk.AdSlot;
import tv.scene.extscreenad.opensdk.api.AdDisplayHelper;
import tv.scene.extscreenad.opensdk.basecallback.IAdListener;
import tv.scene.extscreenad.opensdk.basecallback.TVPlayCallback;
import tv.scene.extscreenad.opensdk.common.SdkConfig;
import tv.scene.extscreenad.opensdk.manager.AdLoadManager;

/**
 * The ad player: plays an ad position of the ad SDK (tv.scene.extscreenad) in its view. The url's
 * id is the position's code id, and its extra map (ADConstants' keys) gives the position type,
 * the media, the ad count, the tags, the package of the app asking and the volumes (none when
 * muted) of a video ad. A point ad asks for the ad at the content progress last given. It reports
 * preparing, prepared, playing and the end of the last ad (or an error) to its callbacks; the url
 * of a video ad playing becomes the url's url.
 */
public class ADPlayer implements IPlayer {

    /**
     * Copy-on-write, so a report iterates over a snapshot even if a callback registers or
     * unregisters meanwhile.
     */
    private final List<IPlayerCallback> callbacks = new CopyOnWriteArrayList<>();
    private IPlayerDimension dimension;
    private Context context;
    private FrameLayout adView;
    private IVideoUrl url;
    private boolean enabled, stopped, playing, fullScreen;
    private IPlayerVolume volume;
    /**
     * Seconds of content progress put into the PointInfo of the next point ad; it is kept across
     * plays until set again.
     */
    private int pointProgress;
    /**
     * The ad last reported shown and not yet ended or stopped; null between ads, which makes
     * position, duration and exit time read 0.
     */
    private AdSourceDescription showing;
    /**
     * uptimeMillis at the last onAdShow; this is the base for getCurrentPosition and
     * getADCanExitTime.
     */
    private long showTime;

    @Override
    public void init(PlayerConfiguration configuration) {
        this.dimension = configuration.getPlayerDimension();
        this.fullScreen = configuration.isFullScreen();
        this.volume = configuration.getPlayerVolume();
        // The application context is kept for the SDK calls, while the view below is built with
        // the configuration's own context.
        this.context = configuration.getContext().getApplicationContext();
        // Created once per init; play passes this same instance to the SDK and getPlayerView
        // returns it.
        adView = new FrameLayout(configuration.getContext());
    }

    /**
     * Starts the ad SDK for the app's keys, on a thread of its own when asked to. The keys are kept
     * at once, so that a play right after an async init loads with them.
     */
    public void init(Application application, String appId, String appKey, String channelId, boolean debug,
                     boolean asyncInit) {
        // This init replaces the context but creates no view, so the view still has to come from
        // init(PlayerConfiguration).
        context = application;
        SdkConfig.getInstance().setApp(appId, appKey, channelId);
        Runnable init = () -> AdLoadManager.getInstance(application).init(appId, appKey, channelId, debug);
        if (asyncInit) {
            // The thread is not joined, so play may run before AdLoadManager has finished its
            // init.
            new Thread(init, "ad-sdk-init").start();
        } else {
            init.run();
        }
    }

    @Override
    public void play(IVideoUrl url) {
        this.url = url;
        // Clearing these means a new show reports PLAYING again even if the previous play never
        // ended.
        showing = null;
        playing = false;
        // An extra that is not a Map is treated as empty, so every key below reads null: no media
        // id, tags or package, full volume on both channels, no ad count and no point info.
        Map<?, ?> extra = url.getExtra() instanceof Map ? (Map<?, ?>) url.getExtra() : Collections.emptyMap();
        // Values under these keys must be a String (media id, package) or a String[] (tag); any
        // other type throws ClassCastException here.
        String mediaId = (String) extra.get(ADConstants.EXTRA_KEY_AD_MEDIA_ID);
        Object adCount = extra.get(ADConstants.EXTRA_KEY_AD_COUNT);
        AdSlot.Builder slot = new AdSlot.Builder()
                .setCodeId(url.getId())
                .setMediaId(mediaId)
                .setExtPackageName((String) extra.get(ADConstants.EXTRA_KEY_ES_APP_PACKAGE_NAME))
                .setTag((String[]) extra.get(ADConstants.EXTRA_KEY_AD_TAG));
        // Only a Boolean TRUE mutes (a String "true" does not), and muting ignores both volume
        // keys.
        if (Boolean.TRUE.equals(extra.get(ADConstants.EXTRA_KEY_AD_MUTE))) {
            slot.setVolume(0f, 0f);
        } else {
            // Each channel is parsed from its own key; for example left "0.5" and no right key
            // give volumes 0.5 and 1.0.
            slot.setVolume(volume(extra.get(ADConstants.EXTRA_KEY_AD_LEFT_VOLUME)),
                    volume(extra.get(ADConstants.EXTRA_KEY_AD_RIGHT_VOLUME)));
        }
        // A count that is zero, negative or not an Integer (a Long, say) is not passed to the
        // slot.
        if (adCount instanceof Integer && (Integer) adCount > 0) {
            slot.setAdCount((Integer) adCount);
        }
        if (extra.get(ADConstants.EXTRA_KEY_AD_POSITION_TYPE) == ADPositionType.AD_POSITION_TYPE_POINT) {
            // The point is placed at the progress given to setPointADPlayerProgress before this
            // play, with the url id again as the code id.
            slot.setPointInfo(new PointInfo(mediaId, null, pointProgress, null, url.getId()));
        }
        // Reported before the SDK is called, so it comes ahead of PREPARED, PLAYING or any error
        // from this play.
        report(PlayerStatusEnum.PLAYER_STATE_PREPARING);
        AdDisplayHelper.show(context, adView, slot.build(), new TVPlayCallback() {
            @Override
            public void onPlayStart(String mediaUrl) {
                // The url object passed in is changed in place, so the caller and getPlayUrl see
                // the media url of the ad now playing.
                url.setUrl(mediaUrl);
            }

            @Override
            public void onPlayEnd() {
            }
        }, new IAdListener() {
            @Override
            public void onAdLoaded(List<AdSourceDescription> ads) {
                report(PlayerStatusEnum.PLAYER_STATE_PREPARED);
            }

            @Override
            public void onAdShow(AdSourceDescription ad) {
                showing = ad;
                showTime = SystemClock.uptimeMillis();
                // Each ad shown restarts the clock, but PLAYING goes out only for the first ad,
                // until an end, error or stop clears playing.
                if (!playing) {
                    playing = true;
                    report(PlayerStatusEnum.PLAYER_STATE_PLAYING);
                }
            }

            @Override
            public void onAdClicked(AdSourceDescription ad) {
            }

            @Override
            public void onAdEnd() {
                // Clearing showing makes position, duration and exit time read 0 until another ad
                // shows.
                showing = null;
                playing = false;
                report(PlayerStatusEnum.PLAYER_STATE_PLAYBACK_COMPLETED);
            }

            @Override
            public void onError(int code, String message) {
                // showing stays set here, so position and exit time go on counting from the last
                // ad shown.
                playing = false;
                // getPlayerType() returns null, so the error carries no player type.
                PlayerError error = new PlayerError(getPlayerType(), message, code);
                for (IPlayerCallback callback : callbacks) {
                    callback.onPlayerError(error);
                }
            }
        });
    }

    /** A volume given as text; full volume when none is given. */
    private static float volume(Object text) {
        // Non-numeric text throws NumberFormatException; for example "0.3" gives 0.3f, while null
        // or "" give 1f.
        return text == null || String.valueOf(text).isEmpty() ? 1f : Float.parseFloat(String.valueOf(text));
    }

    /** Milliseconds until the ad showing may be left: 0 when it may be left now or none shows. */
    public long getADCanExitTime() {
        if (showing == null) {
            return 0;
        }
        // Skip time is in seconds: an ad shown at 10000 ms with skip time 5 gives 10000 + 5000 -
        // 12000 = 3000 at 12000 ms, and 0 from 15000 ms on.
        return Math.max(0, showTime + showing.getSkipTime() * 1000L - SystemClock.uptimeMillis());
    }

    /** Clicks the ad showing, as a click on its view does. */
    public void clickADView() {
        // adView is null until init(PlayerConfiguration) has run.
        adView.performClick();
    }

    /** The content's play progress in seconds, where a point ad asked for next is placed. */
    public void setPointADPlayerProgress(int progress) {
        pointProgress = progress;
    }

    public void releasePointAD() {
        // A point ad is released the same way as any ad: the SDK is released and STOP is reported.
        stop();
    }

    private void report(PlayerStatusEnum statusEnum) {
        // A fresh status object for each report, with the null player type from getPlayerType.
        PlayerStatus status = new PlayerStatus(getPlayerType());
        status.status = statusEnum;
        for (IPlayerCallback callback : callbacks) {
            callback.onPlayerStatusChanged(status);
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void start(long position) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /** Ends the ad showing without its end being reported. */
    @Override
    public void stop() {
        AdDisplayHelper.release(context);
        showing = null;
        playing = false;
        // Unlike release, stop keeps the callbacks, so they hear STOP; the stopped flag is not
        // touched here.
        report(PlayerStatusEnum.PLAYER_STATE_STOP);
    }

    @Override
    public void reset() {
        stop();
        // The url is cleared after stop, so callbacks that handle STOP can still read it through
        // getPlayUrl.
        url = null;
    }

    @Override
    public void release() {
        AdDisplayHelper.release(context);
        // The callbacks are cleared without a report, so listeners hear nothing of the release.
        callbacks.clear();
        showing = null;
        playing = false;
    }

    @Override
    public void seekTo(long position) {
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    @Override
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public void changeToFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public long getCurrentPosition() {
        // Time since the last ad showed, not since play began: two seconds into a second ad this
        // reads 2000.
        return showing == null ? 0 : SystemClock.uptimeMillis() - showTime;
    }

    @Override
    public long getDuration() {
        // The SDK gives the duration in seconds; it is turned into milliseconds to match
        // getCurrentPosition.
        return showing == null ? 0 : showing.getDuration() * 1000L;
    }

    @Override
    public long getBufferPercentage() {
        // There is no real buffering figure: 100 while an ad plays, otherwise 0.
        return playing ? 100 : 0;
    }

    @Override
    public int getPlayerWidth() {
        // Follows the flag from init or changeToFullScreen; changing the flag does not resize the
        // view.
        return fullScreen ? dimension.getFullPlayerWidth() : dimension.getDefaultPlayerWidth();
    }

    @Override
    public int getPlayerHeight() {
        return fullScreen ? dimension.getFullPlayerHeight() : dimension.getDefaultPlayerHeight();
    }

    @Override
    public void setPlayerSize(int width, int height) {
    }

    @Override
    public View getPlayerView() {
        return adView;
    }

    /** None of the player manager's engines: the ad SDK plays the ads itself. */
    @Override
    public PlayerType getPlayerType() {
        return null;
    }

    @Override
    public IVideoUrl getPlayUrl() {
        return url;
    }

    @Override
    public IPlayerDimension getPlayerDimension() {
        return dimension;
    }

    @Override
    public void setPlayerDimension(IPlayerDimension dimension) {
        this.dimension = dimension;
    }

    @Override
    public IPlayerVolume getVolume() {
        return volume;
    }

    @Override
    public void setVolume(IPlayerVolume volume) {
        this.volume = volume;
    }

    @Override
    public List<Definition> getAllDefinition() {
        return Collections.emptyList();
    }

    @Override
    public Definition getCurrentDefinition() {
        return null;
    }

    @Override
    public void setDefinition(Definition definition) {
    }

    @Override
    public List<PlayRate> getAllPlayRate() {
        return Collections.emptyList();
    }

    @Override
    public PlayRate getCurrentPlayRate() {
        // Always normal speed, since setPlayRate ignores its argument.
        return PlayRate.RATE_1_0;
    }

    @Override
    public void setPlayRate(PlayRate playRate) {
    }

    @Override
    public List<Decode> getDecodeList() {
        return Collections.emptyList();
    }

    @Override
    public Decode getCurrentDecode() {
        return null;
    }

    @Override
    public void setDecode(Decode decode) {
    }

    @Override
    public List<AspectRatio> getAllAspectRatio() {
        return Collections.emptyList();
    }

    @Override
    public AspectRatio getCurrentAspectRatio() {
        return null;
    }

    @Override
    public void setAspectRatio(AspectRatio aspectRatio) {
    }

    @Override
    public void registerPlayerCallback(IPlayerCallback callback) {
        // contains uses equals, so a callback equal to one already registered is not added twice.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void unregisterPlayerCallback(IPlayerCallback callback) {
        callbacks.remove(callback);
    }
}
