/*
 * Imitates playback with clock arithmetic instead of decoding: while playing, the position is
 * basePosition plus the uptime since baseTime times the play rate, so pause, seek and rate changes
 * re-base it and resume restarts the clock from the held position. A single completion runnable is
 * rescheduled for the time left whenever that base moves, and cancelled on pause, stop, reset and
 * every new play. Status changes and errors reach the callbacks only through posts to the main
 * looper, so callers see them after the call that caused them returns.
 */
package tvkit.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import dradelor.sdk.support.player.manager.aspect.AspectRatio;
import dradelor.sdk.support.player.manager.decode.Decode;
import dradelor.sdk.support.player.manager.definition.Definition;
import dradelor.sdk.support.player.manager.manager.PlayerConfiguration;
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
import dradelor.sdk.support.player.manager.watermark.IWatermarkContent;
import dradelor.sdk.support.player.manager.watermark.WatermarkLayoutParams;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the media player (decoder and renderer) under the outside tvkit player engines. It
 * decodes nothing: its position advances with the main looper's clock at the play rate, it ends
 * at the url's duration (a url without one plays on, like a live stream), and it reports status on
 * the main looper as a player does; an empty or null url is an error (-9002, no url). Its view is
 * a plain black layer; a watermark with content is shown as a plain block placed by the
 * watermark's ratios.
 */
public class StandInPlayer implements IPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IPlayerCallback> callbacks = new CopyOnWriteArrayList<>();
    private final PlayerType playerType;
    private final FrameLayout view;
    private IPlayerDimension dimension;
    private IPlayerVolume volume;
    private IVideoUrl url;
    private boolean prepared, playing, paused, startWanted, stopped, enabled, fullScreen;
    private long basePosition, baseTime;
    private Definition definition;
    private PlayRate playRate = PlayRate.RATE_1_0;
    private Decode decode = Decode.DECODE_HARDWARE;
    private AspectRatio aspectRatio = AspectRatio.ASPECT_RATIO_ORIGINAL;
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            basePosition = getDuration();
            playing = false;
            report(PlayerStatusEnum.PLAYER_STATE_PLAYBACK_COMPLETED);
        }
    };

    public StandInPlayer(Context context, PlayerType playerType, Definition definition) {
        this.playerType = playerType;
        this.definition = definition;
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.BLACK);
    }

    @Override
    public void init(PlayerConfiguration configuration) {
        dimension = configuration.getPlayerDimension();
        fullScreen = configuration.isFullScreen();
    }

    @Override
    public void play(IVideoUrl url) {
        handler.removeCallbacks(completion);
        this.url = url;
        prepared = playing = paused = false;
        if (TextUtils.isEmpty(url.getUrl())) {
            report(PlayerStatusEnum.PLAYER_STATE_ERROR);
            final PlayerError error = new PlayerError(playerType, "no url", -9002);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (IPlayerCallback callback : callbacks) {
                        callback.onPlayerError(error);
                    }
                }
            });
            return;
        }
        if (definition == null) {
            definition = url.getDefinition();
        }
        showWatermark(url.getWatermark() == null ? null : url.getWatermark().getWatermarkContent());
        report(PlayerStatusEnum.PLAYER_STATE_PREPARING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                report(PlayerStatusEnum.PLAYER_STATE_PREPARED);
                if (startWanted) {
                    begin();
                }
            }
        });
    }

    private void showWatermark(IWatermarkContent content) {
        view.removeAllViews();
        if (content == null) {
            return;
        }
        WatermarkLayoutParams ratios = content.getWatermarkLayoutParams();
        View mark = new View(view.getContext());
        mark.setBackgroundColor(Color.WHITE);
        mark.setContentDescription(content.getWatermarkUrl());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) (getPlayerWidth() * ratios.widthRatio), (int) (getPlayerHeight() * ratios.heightRatio), ratios.gravity);
        params.setMargins((int) (getPlayerWidth() * ratios.horizontalMarginRatio), (int) (getPlayerHeight() * ratios.verticalMarginRatio),
                (int) (getPlayerWidth() * ratios.horizontalMarginRatio), (int) (getPlayerHeight() * ratios.verticalMarginRatio));
        view.addView(mark, params);
    }

    private void begin() {
        baseTime = SystemClock.uptimeMillis();
        playing = true;
        paused = false;
        report(PlayerStatusEnum.PLAYER_STATE_PLAYING);
        scheduleCompletion();
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (playing && getDuration() > 0) {
            // The remaining media time is divided by the rate to get wall time: 30000 ms left at
            // rate 2.0 fires completion after 15000 ms.
            handler.postDelayed(completion, (long) ((getDuration() - getCurrentPosition()) / playRate.getRate()));
        }
    }

    private void report(PlayerStatusEnum statusEnum) {
        final PlayerStatus status = new PlayerStatus(playerType);
        status.status = statusEnum;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IPlayerCallback callback : callbacks) {
                    callback.onPlayerStatusChanged(status);
                }
            }
        });
    }

    @Override
    public void start() {
        startWanted = true;
        if (prepared && !playing) {
            begin();
        }
    }

    @Override
    public void start(long position) {
        if (playing) {
            seekTo(position);
            return;
        }
        basePosition = position;
        start();
    }

    @Override
    public void pause() {
        if (!playing) {
            return;
        }
        basePosition = getCurrentPosition();
        playing = false;
        paused = true;
        handler.removeCallbacks(completion);
        report(PlayerStatusEnum.PLAYER_STATE_PAUSED);
    }

    @Override
    public void resume() {
        if (!paused) {
            return;
        }
        baseTime = SystemClock.uptimeMillis();
        playing = true;
        paused = false;
        report(PlayerStatusEnum.PLAYER_STATE_RESUMED);
        scheduleCompletion();
    }

    @Override
    public void stop() {
        handler.removeCallbacks(completion);
        basePosition = getCurrentPosition();
        prepared = playing = paused = startWanted = false;
        report(PlayerStatusEnum.PLAYER_STATE_STOP);
    }

    @Override
    public void reset() {
        handler.removeCallbacks(completion);
        url = null;
        basePosition = 0;
        prepared = playing = paused = startWanted = false;
        report(PlayerStatusEnum.PLAYER_STATE_IDLE);
    }

    /**
     * A released player reports nothing more, not even what was still queued.
     */
    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        callbacks.clear();
        view.removeAllViews();
        prepared = playing = paused = startWanted = false;
    }

    @Override
    public void seekTo(long position) {
        report(PlayerStatusEnum.PLAYER_STATE_SEEK_START);
        basePosition = position;
        baseTime = SystemClock.uptimeMillis();
        scheduleCompletion();
        report(PlayerStatusEnum.PLAYER_STATE_SEEK_COMPLETED);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean isPaused() {
        return paused;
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
        if (!playing) {
            return basePosition;
        }
        // Elapsed uptime is scaled by the rate: base 10000 ms, 2000 ms after baseTime at rate 1.5
        // gives 13000 ms, capped at the url's duration when it has one.
        long position = basePosition + (long) ((SystemClock.uptimeMillis() - baseTime) * playRate.getRate());
        return getDuration() > 0 ? Math.min(position, getDuration()) : position;
    }

    @Override
    public long getDuration() {
        return url != null && url.getDuration() > 0 ? url.getDuration() : 0;
    }

    @Override
    public long getBufferPercentage() {
        return prepared ? 100 : 0;
    }

    @Override
    public int getPlayerWidth() {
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
        return view;
    }

    @Override
    public PlayerType getPlayerType() {
        return playerType;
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
        return Arrays.asList(Definition.values());
    }

    @Override
    public Definition getCurrentDefinition() {
        return definition;
    }

    @Override
    public void setDefinition(Definition definition) {
        this.definition = definition;
    }

    @Override
    public List<PlayRate> getAllPlayRate() {
        return Arrays.asList(PlayRate.values());
    }

    @Override
    public PlayRate getCurrentPlayRate() {
        return playRate;
    }

    @Override
    public void setPlayRate(PlayRate playRate) {
        basePosition = getCurrentPosition();
        baseTime = SystemClock.uptimeMillis();
        this.playRate = playRate;
        scheduleCompletion();
    }

    @Override
    public List<Decode> getDecodeList() {
        return Arrays.asList(Decode.values());
    }

    @Override
    public Decode getCurrentDecode() {
        return decode;
    }

    @Override
    public void setDecode(Decode decode) {
        this.decode = decode;
    }

    @Override
    public List<AspectRatio> getAllAspectRatio() {
        return Arrays.asList(AspectRatio.values());
    }

    @Override
    public AspectRatio getCurrentAspectRatio() {
        return aspectRatio;
    }

    @Override
    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    @Override
    public void registerPlayerCallback(IPlayerCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void unregisterPlayerCallback(IPlayerCallback callback) {
        callbacks.remove(callback);
    }
}
