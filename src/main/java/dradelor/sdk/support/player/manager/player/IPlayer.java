/*
 * Declares the control surface of one player: setup with a PlayerConfiguration, loading an
 * IVideoUrl, transport control, state queries, sizing and option lists. Definition, play rate,
 * decode and aspect ratio each come as a list of choices, the current choice and a setter. Events
 * flow out through IPlayerCallback objects added with registerPlayerCallback and removed with
 * unregisterPlayerCallback. Dimension, volume and the enabled flag, which the configuration also
 * carries, have their own getters and setters here.
 */
package dradelor.sdk.support.player.manager.player;

import android.view.View;

import dradelor.sdk.support.player.manager.aspect.AspectRatio;
import dradelor.sdk.support.player.manager.decode.Decode;
import dradelor.sdk.support.player.manager.definition.Definition;
import dradelor.sdk.support.player.manager.manager.PlayerConfiguration;
import dradelor.sdk.support.player.manager.model.IPlayerDimension;
import dradelor.sdk.support.player.manager.model.IVideoUrl;
import dradelor.sdk.support.player.manager.rate.PlayRate;
import dradelor.sdk.support.player.manager.volume.IPlayerVolume;

import java.util.List;

/**
 * 播放器: plays one url at a time and reports its status to the registered callbacks.
 */
public interface IPlayer {

    void init(PlayerConfiguration configuration);

    void play(IVideoUrl url);

    void start();

    void start(long position);

    void pause();

    void resume();

    void stop();

    void reset();

    void release();

    void seekTo(long position);

    boolean isPlaying();

    boolean isPaused();

    boolean isStopped();

    /**
     * Sets the stopped flag directly, apart from calling stop().
     */
    void setStopped(boolean stopped);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean isFullScreen();

    /**
     * Takes the target state as a flag instead of toggling the current one.
     */
    void changeToFullScreen(boolean fullScreen);

    long getCurrentPosition();

    long getDuration();

    long getBufferPercentage();

    int getPlayerWidth();

    int getPlayerHeight();

    void setPlayerSize(int width, int height);

    View getPlayerView();

    PlayerType getPlayerType();

    IVideoUrl getPlayUrl();

    IPlayerDimension getPlayerDimension();

    void setPlayerDimension(IPlayerDimension dimension);

    IPlayerVolume getVolume();

    void setVolume(IPlayerVolume volume);

    List<Definition> getAllDefinition();

    Definition getCurrentDefinition();

    void setDefinition(Definition definition);

    List<PlayRate> getAllPlayRate();

    PlayRate getCurrentPlayRate();

    void setPlayRate(PlayRate playRate);

    List<Decode> getDecodeList();

    Decode getCurrentDecode();

    void setDecode(Decode decode);

    List<AspectRatio> getAllAspectRatio();

    AspectRatio getCurrentAspectRatio();

    void setAspectRatio(AspectRatio aspectRatio);

    void registerPlayerCallback(IPlayerCallback callback);

    void unregisterPlayerCallback(IPlayerCallback callback);
}
