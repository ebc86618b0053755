/*
 * Holds the settings a player is set up with, made from the nested Builder: callers chain its
 * setters and finish with build(). The builder collects flags, an optional dimension and volume, a
 * default definition and four maps of providers keyed by ProviderType. build() supplies a
 * screen-sized dimension when none was set and passes the builder to the constructor, which copies
 * each value across. After construction most flags are fixed, but the dimension, full-screen flag
 * and volume can still be changed through setters. The size getters read through to whichever
 * dimension is current, and release() empties the provider maps and drops the volume.
 */
package dradelor.sdk.support.player.manager.manager;

import android.content.Context;

import dradelor.sdk.support.player.manager.auth.IAuthProvider;
import dradelor.sdk.support.player.manager.definition.Definition;
import dradelor.sdk.support.player.manager.model.IPlayerDimension;
import dradelor.sdk.support.player.manager.model.PlayerDimensionModel;
import dradelor.sdk.support.player.manager.parser.IPlayUrlProvider;
import dradelor.sdk.support.player.manager.parser.IVideoSeriesUrlProvider;
import dradelor.sdk.support.player.manager.provider.ProviderType;
import dradelor.sdk.support.player.manager.utils.Preconditions;
import dradelor.sdk.support.player.manager.volume.IPlayerVolume;
import dradelor.sdk.support.player.manager.watermark.IWatermarkProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放器配置. Built with Builder(Context); by default the player is enabled, plays the video and
 * the next series on its own, shows its view, may change size, resumes when the network returns
 * and reads the saved definition. Sizes come from the player dimension.
 */
public class PlayerConfiguration {
    private final Context context;
    /**
     * Replaceable after build; the four size getters read from whichever dimension is held at the
     * time of the call.
     */
    private IPlayerDimension playerDimension;
    /**
     * Seeded from the dimension at construction but kept separately afterwards, so setFullScreen
     * does not touch the dimension and setPlayerDimension does not reset this flag.
     */
    private boolean fullScreen;
    private IPlayerVolume playerVolume;
    private final boolean enabled;
    private final boolean autoPlayNext;
    private final boolean autoPlayVideo;
    private final boolean autoShowPlayerView;
    private final boolean loopPlay;
    /**
     * Set only together with loopPlay through setLoopPlay; it stays 0 otherwise.
     */
    private final int loopPlayTime;
    private final boolean enableChangeDimension;
    private final boolean networkConnectedAutoPlay;
    private final boolean readLocalDefinition;
    /**
     * Null unless setDefaultDefinition was called on the builder.
     */
    private final Definition defaultDefinition;
    /**
     * These four maps are the builder's own HashMap instances, not copies, so providers added to
     * the builder after build() appear here too, and two configurations built from one builder
     * share them.
     */
    private final Map<ProviderType, IAuthProvider> authProviderList;
    private final Map<ProviderType, IWatermarkProvider> watermarkProviderList;
    private final Map<ProviderType, IPlayUrlProvider> playUrlParserList;
    private final Map<ProviderType, IVideoSeriesUrlProvider> videoSeriesUrlParserList;

    /**
     * Expects builder.playerDimension to be non-null, as build() ensures; calling this directly
     * with a builder that has no dimension throws NullPointerException when isFullScreen is read.
     */
    public PlayerConfiguration(Builder builder) {
        this.context = builder.context;
        this.playerDimension = builder.playerDimension;
        this.fullScreen = builder.playerDimension.isFullScreen();
        this.playerVolume = builder.playerVolume;
        this.enabled = builder.enabled;
        this.autoPlayNext = builder.autoPlayNext;
        this.autoPlayVideo = builder.autoPlayVideo;
        this.autoShowPlayerView = builder.autoShowPlayerView;
        this.loopPlay = builder.loopPlay;
        this.loopPlayTime = builder.loopPlayTime;
        this.enableChangeDimension = builder.enableChangeDimension;
        this.networkConnectedAutoPlay = builder.networkConnectedAutoPlay;
        this.readLocalDefinition = builder.readLocalDefinition;
        this.defaultDefinition = builder.defaultDefinition;
        this.authProviderList = builder.authProviderList;
        this.watermarkProviderList = builder.watermarkProviderList;
        this.playUrlParserList = builder.playUrlParserList;
        this.videoSeriesUrlParserList = builder.videoSeriesUrlParserList;
    }

    public Context getContext() {
        return context;
    }

    public IPlayerDimension getPlayerDimension() {
        return playerDimension;
    }

    public void setPlayerDimension(IPlayerDimension playerDimension) {
        this.playerDimension = playerDimension;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * Example: with the default dimension on a 1920x1080 display and no size set, both this and
     * getFullPlayerWidth return 1920.
     */
    public int getDefaultPlayerWidth() {
        return playerDimension.getDefaultPlayerWidth();
    }

    public int getDefaultPlayerHeight() {
        return playerDimension.getDefaultPlayerHeight();
    }

    public int getFullPlayerWidth() {
        return playerDimension.getFullPlayerWidth();
    }

    public int getFullPlayerHeight() {
        return playerDimension.getFullPlayerHeight();
    }

    public IPlayerVolume getPlayerVolume() {
        return playerVolume;
    }

    public void setPlayerVolume(IPlayerVolume playerVolume) {
        this.playerVolume = playerVolume;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAutoPlayNext() {
        return autoPlayNext;
    }

    public boolean isAutoPlayVideo() {
        return autoPlayVideo;
    }

    public boolean isAutoShowPlayerView() {
        return autoShowPlayerView;
    }

    public boolean isLoopPlay() {
        return loopPlay;
    }

    public int getLoopPlayTime() {
        return loopPlayTime;
    }

    public boolean isEnableChangeDimension() {
        return enableChangeDimension;
    }

    public boolean isNetworkConnectedAutoPlay() {
        return networkConnectedAutoPlay;
    }

    public boolean isReadLocalDefinition() {
        return readLocalDefinition;
    }

    public Definition getDefaultDefinition() {
        return defaultDefinition;
    }

    /**
     * Returns the live map, so changes made through it are seen by every holder of this
     * configuration and by the builder.
     */
    public Map<ProviderType, IAuthProvider> getAuthProviderList() {
        return authProviderList;
    }

    public Map<ProviderType, IWatermarkProvider> getWatermarkProviderList() {
        return watermarkProviderList;
    }

    public Map<ProviderType, IPlayUrlProvider> getPlayUrlParserList() {
        return playUrlParserList;
    }

    public Map<ProviderType, IVideoSeriesUrlProvider> getVideoSeriesUrlParserList() {
        return videoSeriesUrlParserList;
    }

    /**
     * Drops the providers and the volume.
     */
    public void release() {
        // Clearing empties the shared maps in place, which also empties them in the builder and in
        // any other configuration built from it; context and dimension stay set.
        authProviderList.clear();
        watermarkProviderList.clear();
        playUrlParserList.clear();
        videoSeriesUrlParserList.clear();
        // After this, getPlayerVolume returns null until setPlayerVolume is called again.
        playerVolume = null;
    }

    public static class Builder {
        private final Context context;
        private IPlayerDimension playerDimension;
        private IPlayerVolume playerVolume;
        private boolean enabled = true;
        private boolean autoPlayNext = true;
        private boolean autoPlayVideo = true;
        private boolean autoShowPlayerView = true;
        /**
         * Loop play is off and its count 0 until setLoopPlay sets both at once.
         */
        private boolean loopPlay;
        private int loopPlayTime;
        private boolean enableChangeDimension = true;
        private boolean networkConnectedAutoPlay = true;
        private boolean readLocalDefinition = true;
        /**
         * Left null when not set; build() fills in only the dimension, not this or the volume.
         */
        private Definition defaultDefinition;
        private final Map<ProviderType, IAuthProvider> authProviderList = new HashMap<>();
        private final Map<ProviderType, IWatermarkProvider> watermarkProviderList = new HashMap<>();
        private final Map<ProviderType, IPlayUrlProvider> playUrlParserList = new HashMap<>();
        private final Map<ProviderType, IVideoSeriesUrlProvider> videoSeriesUrlParserList = new HashMap<>();

        public Builder(Context context) {
            // A null context fails here at once rather than later in build(), where the default
            // dimension reads display metrics from it.
            this.context = Preconditions.checkNotNull(context);
        }

        public Builder setPlayerDimension(IPlayerDimension playerDimension) {
            this.playerDimension = playerDimension;
            return this;
        }

        public Builder setPlayerVolume(IPlayerVolume playerVolume) {
            this.playerVolume = playerVolume;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setAutoPlayNext(boolean autoPlayNext) {
            this.autoPlayNext = autoPlayNext;
            return this;
        }

        public Builder setAutoPlayVideo(boolean autoPlayVideo) {
            this.autoPlayVideo = autoPlayVideo;
            return this;
        }

        public Builder setAutoShowPlayerView(boolean autoShowPlayerView) {
            this.autoShowPlayerView = autoShowPlayerView;
            return this;
        }

        /**
         * With loop play on, the list starts over from the first series loopPlayTime times.
         */
        public Builder setLoopPlay(boolean loopPlay, int loopPlayTime) {
            this.loopPlay = loopPlay;
            this.loopPlayTime = loopPlayTime;
            return this;
        }

        public Builder setEnableChangeDimension(boolean enableChangeDimension) {
            this.enableChangeDimension = enableChangeDimension;
            return this;
        }

        public Builder setNetworkConnectedAutoPlay(boolean networkConnectedAutoPlay) {
            this.networkConnectedAutoPlay = networkConnectedAutoPlay;
            return this;
        }

        public Builder setReadLocalDefinition(boolean readLocalDefinition) {
            this.readLocalDefinition = readLocalDefinition;
            return this;
        }

        public Builder setDefaultDefinition(Definition defaultDefinition) {
            this.defaultDefinition = defaultDefinition;
            return this;
        }

        /**
         * Keyed by the provider's own type, so adding a second provider of the same type replaces
         * the first; a null provider throws NullPointerException on the getProviderType call.
         */
        public Builder addAuthProvider(IAuthProvider provider) {
            authProviderList.put(provider.getProviderType(), provider);
            return this;
        }

        public Builder addWatermarkProvider(IWatermarkProvider provider) {
            watermarkProviderList.put(provider.getProviderType(), provider);
            return this;
        }

        public Builder addPlayUrlParser(IPlayUrlProvider provider) {
            playUrlParserList.put(provider.getProviderType(), provider);
            return this;
        }

        public Builder addVideoSeriesUrlParser(IVideoSeriesUrlProvider provider) {
            videoSeriesUrlParserList.put(provider.getProviderType(), provider);
            return this;
        }

        /**
         * Without a dimension, the player takes the whole screen size.
         */
        public PlayerConfiguration build() {
            // The default dimension is built from this context's display metrics with fullScreen
            // false, so the configuration starts out windowed.
            if (playerDimension == null) {
                playerDimension = new PlayerDimensionModel.Builder(context).build();
            }
            return new PlayerConfiguration(this);
        }
    }
}
