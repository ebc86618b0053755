/*
 * Builds a PlayerManager wired with content and ad players, an ad configuration, a root UI and a
 * container view. It also offers builders for content data and two ways to run the main looper.
 * Tests call playVideo on the manager, move time with idle and tick, and read what the Recorder
 * collected. take hands over and clears the events, so each assertion sees only what happened
 * since the last take. Every field shares the one application context from Robolectric.
 */
package dradelor.sdk.support.player.manager.manager;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import dradelor.sdk.support.player.manager.model.IPlay;
import dradelor.sdk.support.player.manager.model.IVideoSeries;
import dradelor.sdk.support.player.manager.model.IVideoUrl;
import dradelor.sdk.support.player.manager.model.PlayModel;
import dradelor.sdk.support.player.manager.model.PlayUrlModel;
import dradelor.sdk.support.player.manager.model.PlayerDimensionModel;
import dradelor.sdk.support.player.manager.model.PositionModel;
import dradelor.sdk.support.player.manager.model.VideoModel;
import dradelor.sdk.support.player.manager.model.VideoSeriesModel;
import dradelor.sdk.support.player.manager.model.VideoTypeModel;
import dradelor.sdk.support.player.manager.model.VideoUrlModel;
import dradelor.sdk.support.player.manager.player.PlayerError;
import dradelor.sdk.support.player.manager.player.PlayerStatus;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Test helper: a PlayerManager set up as a caller does, content data, and an event recorder. */
class PlayerFixture {
    final Context context = RuntimeEnvironment.getApplication();
    final FrameLayout container = new FrameLayout(context);
    final PlayerManager playerManager = new PlayerManager();
    final VideoPlayerUIManager rootUI = new VideoPlayerUIManager();
    /**
     * Registered last in the constructor, so it hears only events that come after the setup calls.
     */
    final Recorder recorder = new Recorder();

    PlayerFixture(PlayerConfiguration.Builder configuration, PlayerADConfiguration adConfiguration) {
        playerManager.init(configuration.build());
        // The ad player gets a full-screen dimension of its own, while the content player's
        // dimension comes from the caller's builder.
        playerManager.initADPlayer(new PlayerConfiguration.Builder(context).setPlayerDimension(dimension(true)).build());
        playerManager.initAD(adConfiguration);
        rootUI.init(new PlayerUIConfiguration.Builder(context).build());
        playerManager.initRootUI(rootUI);
        playerManager.setPlayerRootView(container);
        playerManager.registerPlayerManagerCallback(recorder);
    }

    /**
     * The default setup has an ad configuration with no data provider and no ad positions set.
     */
    PlayerFixture() {
        this(new PlayerConfiguration.Builder(RuntimeEnvironment.getApplication()).setPlayerDimension(dimension(false)),
                new PlayerADConfiguration.Builder().build());
    }

    /**
     * Every player here defaults to 848 by 476; ProtectedPlaybackTest's watermark width of 212 is
     * a quarter of the 848.
     */
    static PlayerDimensionModel dimension(boolean fullScreen) {
        return new PlayerDimensionModel.Builder(RuntimeEnvironment.getApplication())
                .setDefaultPlayerWidth(848).setDefaultPlayerHeight(476).setFullScreen(fullScreen).build();
    }

    static IVideoUrl url(String url, long duration) {
        // The url string also serves as the url's id.
        return new VideoUrlModel.Builder().setId(url).setVideoUrl(url).setDuration(duration).build();
    }

    static VideoSeriesModel.Builder series(String id, IVideoUrl... urls) {
        // Returns the builder rather than the series, so a test can still set the type, the auth
        // or the url parser. Each series starts as a real-url series with a start position that
        // has playWithPosition set.
        return new VideoSeriesModel.Builder().setId(id).setVideoType(VideoTypeModel.VIDEO_REAL_URL)
                .setStartPosition(new PositionModel.Builder().playWithPosition(true).build())
                .setPlayUrl(new PlayUrlModel.Builder().setVideoUrl(Arrays.asList(urls)).build());
    }

    static IPlay play(IVideoSeries... series) {
        // The series are copied into an ArrayList, which, unlike the fixed-size Arrays.asList
        // view, can grow or shrink.
        return new PlayModel.Builder().setVideoModel(new VideoModel.Builder().setVid("video").build())
                .setVideoSeriesModel(new ArrayList<>(Arrays.asList(series))).build();
    }

    static void idle(long millis) {
        // Advances the main looper's virtual clock by the given time and runs every task that
        // falls due in it; idle(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the managers' 500 ms timers (real threads posting to the main looper) tick at least once. */
    static void tick() throws InterruptedException {
        // 44 rounds of 25 ms come to 1.1 s of wall time, more than two 500 ms periods. The looper
        // is drained after each sleep, so work posted from the timer threads runs on the main
        // thread in between. The virtual clock does not move here.
        for (int i = 0; i < 44; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Records the content's status changes, series starts, ad series and errors, in order. */
    static class Recorder extends DefaultPlayerManagerCallback {
        final List<String> events = new ArrayList<>();

        @Override
        public void onPlayerStatusChanged(PlayerStatus status) {
            // Keeps only the part after the PLAYER_STATE_ prefix, so a status reads as PLAYING or
            // BEFORE_STOP in the expected lists.
            events.add(status.status.name().replace("PLAYER_STATE_", ""));
        }

        @Override
        public void onPlaySeries(IVideoSeries series) {
            events.add("series " + series.getId());
        }

        @Override
        public void onPlayADSeries(IVideoSeries series) {
            events.add("ad " + series.getId());
        }

        @Override
        public void onPlayerError(PlayerError error) {
            events.add("error " + error.errorCode);
        }

        @Override
        public void onPlayFreeWatchEnd(IVideoSeries series) {
            events.add("free watch end " + series.getId());
        }

        List<String> take() {
            // Copies before clearing, so the returned list is not emptied along with the
            // recorder's own.
            List<String> taken = new ArrayList<>(events);
            events.clear();
            return taken;
        }
    }
}
