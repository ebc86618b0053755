/*
 * Implements Player on one MediaPlayer created with the object. setDisplay adds a full-size
 * SurfaceView to the given view and binds the player to its surface once that surface exists.
 * setDataSource(String) sets the url and prepares asynchronously, starting playback when
 * preparation finishes. Volume, position, duration and isPlaying are passed straight to the
 * MediaPlayer. The file, uri and stream overloads throw UnsupportedOperationException. release
 * removes the surface view from its parent and releases the player, after which the MediaPlayer
 * can no longer be used.
 */
package tv.scene.extscreenad.opensdk.net.media.player;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import tv.scene.extscreenad.opensdk.utils.LogUtils;

/**
 * Player over the platform's MediaPlayer: a url data source starts playing once prepared, on a
 * surface added to the display view.
 */
public class SystemPlayer implements Player {

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Stays null until setDisplay runs, which is why release checks it.
     */
    private SurfaceView surfaceView;

    @Override
    public void release() {
        // The parent check covers a view that was never attached or has already been removed.
        if (surfaceView != null && surfaceView.getParent() instanceof ViewGroup) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        mediaPlayer.release();
    }

    @Override
    public void setDisplay(ViewGroup view) {
        surfaceView = new SurfaceView(view.getContext());
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The player can only draw on a surface that exists, so binding waits for this
                // callback instead of setting the holder at once.
                mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        view.addView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setVolume(float left, float right) {
        mediaPlayer.setVolume(left, right);
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public void setDataSource(String url) {
        try {
            mediaPlayer.setDataSource(url);
            // The listener is set before prepareAsync so that the prepared callback cannot be
            // missed; MediaPlayer::start fits OnPreparedListener's one MediaPlayer argument.
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Failures are logged, not thrown, so a bad url just means playback never starts.
            LogUtils.error("cannot play " + url + ": " + e);
        }
    }

    @Override
    public void setDataSource(FileSource file) {
        throw new UnsupportedOperationException("only url sources");
    }

    @Override
    public void setDataSource(UriSource uri) {
        throw new UnsupportedOperationException("only url sources");
    }

    @Override
    public void setDataSource(StreamSource stream) {
        throw new UnsupportedOperationException("only url sources");
    }
}
