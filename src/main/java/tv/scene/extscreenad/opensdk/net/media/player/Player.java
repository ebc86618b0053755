/*
 * Contract for a pluggable player that renders into a ViewGroup and can be fed from a URL string
 * or from any of three marker source types.
 */
package tv.scene.extscreenad.opensdk.net.media.player;

import android.view.ViewGroup;

public interface Player {//扩展播放器接口

    void release();

    void setDisplay(ViewGroup view);

    void setVolume(float left, float right);

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();

    void setDataSource(String url);

    void setDataSource(FileSource file);

    void setDataSource(UriSource uri);

    void setDataSource(StreamSource stream);
}
