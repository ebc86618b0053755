/*
 * Runs a PlayerManager from the shared fixture, and in one test a bare real-url engine, through
 * playback of series lists. The tests cover status order, seeking, moving between urls and series,
 * resuming and restarting, release, errors, settings and network loss. Content is played with
 * playVideo, and time moves with idle on the virtual clock. fixture.recorder.take returns the
 * events since the last take, so each expected list covers one step only. Positions follow virtual
 * time at rate 1: 5 s of idle puts a freshly started series at 5_000.
 */
package dradelor.sdk.support.player.manager.manager;

import static dradelor.sdk.support.player.manager.manager.PlayerFixture.idle;
import static dradelor.sdk.support.player.manager.manager.PlayerFixture.play;
import static dradelor.sdk.support.player.manager.manager.PlayerFixture.series;
import static dradelor.sdk.support.player.manager.manager.PlayerFixture.url;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import dradelor.sdk.support.player.manager.aspect.AspectRatio;
import dradelor.sdk.support.player.manager.decode.Decode;
import dradelor.sdk.support.player.manager.definition.Definition;
import dradelor.sdk.support.player.manager.engine.IPlayerEngine;
import dradelor.sdk.support.player.manager.engine.IPlayerEngineCallback;
import dradelor.sdk.support.player.manager.engine.PlayerEngineBuilder;
import dradelor.sdk.support.player.manager.engine.PlayerEngineFactory;
import dradelor.sdk.support.player.manager.engine.PlayerEngineStatus;
import dradelor.sdk.support.player.manager.model.IVideoSeries;
import dradelor.sdk.support.player.manager.model.IVideoUrl;
import dradelor.sdk.support.player.manager.model.VideoTypeModel;
import dradelor.sdk.support.player.manager.parser.UrlParserModel;
import dradelor.sdk.support.player.manager.player.PlayerError;
import dradelor.sdk.support.player.manager.rate.PlayRate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {

    @Test
    public void playsAListOfSeriesWithStatusInOrder() {
        PlayerFixture fixture = new PlayerFixture();
        PlayerManager pm = fixture.playerManager;
        IVideoUrl first = url("http://video.example/1a.mp4", 30_000);
        IVideoUrl second = url("http://video.example/1b.mp4", 30_000);
        pm.playVideo(play(series("s1", first, second).build(), series("s2", url("http://video.example/2.mp4", 30_000)).build(),
                series("s3", url("http://video.example/3.mp4", 30_000)).build()));
        idle(0);
        // The expected list has the series start twice before PREPARING, and the same pair opens
        // every series started in these tests.
        assertEquals(asList("series s1", "series s1", "PREPARING", "PREPARED", "PLAYING"), fixture.recorder.take());
        assertTrue(pm.isPlaying());

        idle(5_000);
        assertEquals(5_000, pm.getCurrentPosition());
        pm.pause();
        idle(1_000);
        assertTrue(pm.isPaused());
        pm.resume();
        // The seek is asked for while play resumes, and it is reported as its own start and
        // completion after the PAUSED and PLAYING pair.
        pm.seekTo(12_000);
        idle(0);
        assertEquals(asList("PAUSED", "PLAYING", "SEEK_START", "SEEK_COMPLETED"), fixture.recorder.take());
        assertEquals(12_000, pm.getCurrentPosition());

        // s1 holds two urls, so next and previous url move within the series without leaving it;
        // the take below throws their events away.
        pm.playNextUrl();
        idle(0);
        assertEquals(second, pm.getPlayUrl());
        pm.playPreviousUrl();
        idle(0);
        assertEquals(first, pm.getPlayUrl());
        fixture.recorder.take();

        pm.playNextSeries();
        idle(0);
        assertEquals(1, pm.getPlayingSeriesIndex());
        // Leaving s1 for s2 reports BEFORE_STOP for s1 first, then the usual start of s2.
        assertEquals(asList("BEFORE_STOP", "series s2", "series s2", "PREPARING", "PREPARED", "PLAYING"), fixture.recorder.take());
        pm.playPreviousSeries();
        idle(0);
        assertEquals(0, pm.getPlayingSeriesIndex());
        // s1 goes on from where it was left, at 12 s, and ends 18 s later; s2 follows by itself.
        fixture.recorder.take();
        idle(18_000);
        // The expected list has PLAYBACK_COMPLETED, then the same BEFORE_STOP and start sequence
        // as a manual move to the next series.
        assertEquals(asList("PLAYBACK_COMPLETED", "BEFORE_STOP", "series s2", "series s2", "PREPARING", "PREPARED", "PLAYING"),
                fixture.recorder.take());
        assertEquals(1, pm.getPlayingSeriesIndex());

        // stop reports only BEFORE_STOP, and release afterwards leaves the manager disabled.
        pm.stop();
        idle(0);
        assertEquals(asList("BEFORE_STOP"), fixture.recorder.take());
        assertTrue(pm.isStopped());
        assertFalse(pm.isPlaying());
        pm.release();
        assertFalse(pm.isEnabled());
    }

    /**
     * Two 3 s series. Going back to c1 after it has played out restarts it: 1 s of idle then reads
     * 1_000, not a resumed mark.
     */
    @Test
    public void aFinishedSeriesStartsAgainAtZero() {
        PlayerFixture fixture = new PlayerFixture();
        PlayerManager pm = fixture.playerManager;
        pm.playVideo(play(series("c1", url("http://video.example/c1.mp4", 3_000)).build(),
                series("c2", url("http://video.example/c2.mp4", 3_000)).build()));
        // 3 s is c1's whole length, so at its end the manager has moved on to index 1.
        idle(3_000);
        assertEquals(1, pm.getPlayingSeriesIndex());
        pm.playPreviousSeries();
        idle(1_000);
        assertEquals(0, pm.getPlayingSeriesIndex());
        assertEquals(1_000, pm.getCurrentPosition());

        // The last series ends with none after it; picked again, it starts at 0 too.
        idle(5_000);
        // c2 ended during the 5 s before with nothing after it; playSeries(1) starts it again, and
        // 1 s later it reads 1_000.
        pm.playSeries(1);
        idle(1_000);
        assertEquals(1_000, pm.getCurrentPosition());
    }

    @Test
    public void releaseWhilePlayingStopsTheProgressTicks() throws InterruptedException {
        PlayerFixture fixture = new PlayerFixture();
        PlayerManager pm = fixture.playerManager;
        pm.playVideo(play(series("s1", url("http://video.example/1.mp4", 60_000)).build()));
        idle(0);
        pm.release();
        idle(0);
        final List<Long> ticks = new ArrayList<>();
        pm.registerPlayerManagerCallback(new DefaultPlayerManagerCallback() {
            @Override
            public void onPlayerProgressChanged(long position, long duration) {
                ticks.add(position);
            }
        });
        // If a 500 ms progress timer were still running, this callback would be told of progress.
        // 600 ms of wall time covers one period, and idle(0) runs anything the timer posted.
        Thread.sleep(600);
        idle(0);
        assertEquals(asList(), ticks);
    }

    @Test
    public void anEngineCallbackThatUnregistersItselfLeavesTheErrorAndTheStatusToTheOthers() {
        // A real-url engine is built and enabled by hand, with no manager, so the only callbacks
        // it has are the ones registered here.
        final IPlayerEngine engine = PlayerEngineFactory.getRealUrlPlayerEngine(new PlayerEngineBuilder(RuntimeEnvironment.getApplication()));
        engine.init(new PlayerConfiguration.Builder(RuntimeEnvironment.getApplication()).setPlayerDimension(PlayerFixture.dimension(false)).build());
        engine.setEnabled(true);
        final List<String> heard = new ArrayList<>();
        IPlayerEngineCallback listener = new DefaultPlayerManagerCallback() {
            @Override
            public void onPlayerError(PlayerError error) {
                heard.add("error " + error.errorCode);
            }

            @Override
            public void onPlayerEngineStatusChanged(PlayerEngineStatus status) {
                heard.add(status.playerEngineStatus.name());
            }
        };
        // No url, then a url parser with no provider: each heard first by a one-shot listener.
        for (IVideoSeries series : asList(series("no url").build(),
                series("no parser").setUrlParser(new UrlParserModel.Builder().setSupport(true).build()).build())) {
            // Removing and adding listener again each round registers it after that round's
            // one-shot callback.
            engine.unregisterPlayerEngineCallback(listener);
            engine.registerPlayerEngineCallback(new DefaultPlayerManagerCallback() {
                @Override
                public void onPlayerError(PlayerError error) {
                    engine.unregisterPlayerEngineCallback(this);
                }

                @Override
                public void onPlayerEngineStatusChanged(PlayerEngineStatus status) {
                    engine.unregisterPlayerEngineCallback(this);
                }
            });
            engine.registerPlayerEngineCallback(listener);
            engine.playSeries(series);
        }
        // The expected list holds one entry per round. The first series, with no urls, gives the
        // error code; the second, with a parser marked supported but no provider, gives the
        // parse-error status.
        assertEquals(asList("error -9002", "PLAYER_ENGINE_DATA_PARSE_ERROR"), heard);
    }

    @Test
    public void playsAParseUrlSeries() {
        PlayerFixture fixture = new PlayerFixture();
        // The url is played as a parse-url series, and the expected events match those of a
        // real-url series.
        fixture.playerManager.playVideo(play(series("p1", url("http://video.example/p1.mp4", 30_000))
                .setVideoType(VideoTypeModel.VIDEO_PARSE_URL).build()));
        idle(0);
        assertEquals(asList("series p1", "series p1", "PREPARING", "PREPARED", "PLAYING"), fixture.recorder.take());
        assertTrue(fixture.playerManager.isPlaying());
    }

    @Test
    public void aSeriesWithAnEmptyUrlIsAnErrorAndTheNextSeriesPlays() {
        PlayerFixture fixture = new PlayerFixture();
        PlayerManager pm = fixture.playerManager;
        pm.playVideo(play(series("bad", url("", 30_000)).build(), series("s2", url("http://video.example/2.mp4", 30_000)).build(),
                series("s3", url("http://video.example/3.mp4", 30_000)).build()));
        idle(0);
        // The series with the empty url reports ERROR and BEFORE_STOP, then s2 starts as if the
        // bad one had ended, leaving index 1.
        assertEquals(asList("series bad", "series bad", "ERROR", "BEFORE_STOP", "series s2", "series s2", "PREPARING", "PREPARED", "PLAYING"),
                fixture.recorder.take());
        assertEquals(1, pm.getPlayingSeriesIndex());
    }

    @Test
    public void switchesDefinitionRateRatioAndDecodeAndUsesTheSavedDefinitionNextTime() {
        PlayerFixture fixture = new PlayerFixture();
        PlayerManager pm = fixture.playerManager;
        pm.playVideo(play(series("s1", url("http://video.example/1.mp4", 60_000)).build()));
        idle(0);
        // The manager offers SD and HD for this series and starts at SD.
        assertEquals(asList(Definition.SD, Definition.HD), pm.getAllDefinition());
        assertEquals(Definition.SD, pm.getCurrentDefinition());
        pm.setDefinition(Definition.HD);
        assertEquals(Definition.HD, pm.getCurrentDefinition());

        assertEquals(asList(PlayRate.values()), pm.getAllPlayRate());
        pm.setPlayRate(PlayRate.RATE_2_0);
        // At rate 2.0, 1 s of idle moves the position by 2 s.
        idle(1_000);
        assertEquals(PlayRate.RATE_2_0, pm.getCurrentPlayRate());
        assertEquals(2_000, pm.getCurrentPosition());

        assertEquals(asList(AspectRatio.values()), pm.getAllAspectRatio());
        pm.setAspectRatio(AspectRatio.ASPECT_RATIO_4_3);
        assertEquals(AspectRatio.ASPECT_RATIO_4_3, pm.getCurrentAspectRatio());
        // Each list of rates, aspect ratios and decodes holds all values of its enum, in
        // declaration order.
        assertEquals(asList(Decode.values()), pm.getDecodeList());
        pm.setDecode(Decode.DECODE_SOFTWARE);
        assertEquals(Decode.DECODE_SOFTWARE, pm.getCurrentDecode());
        pm.release();

        // A second fixture builds a new manager, and it starts the same series at HD, so the
        // definition chosen before release outlives the first manager.
        PlayerFixture next = new PlayerFixture();
        next.playerManager.playVideo(play(series("s1", url("http://video.example/1.mp4", 60_000)).build()));
        idle(0);
        assertEquals(Definition.HD, next.playerManager.getCurrentDefinition());
    }

    @Test
    public void stopsWhenTheNetworkGoesAndGoesOnWhenItComesBack() {
        PlayerFixture fixture = new PlayerFixture();
        PlayerManager pm = fixture.playerManager;
        pm.playVideo(play(series("s1", url("http://video.example/1.mp4", 60_000)).build()));
        // 3 s of play gives the mark that the reconnect must come back to.
        idle(3_000);
        fixture.recorder.take();

        // The disconnect broadcast stops the content: BEFORE_STOP first, then an error with the
        // asserted code.
        fixture.context.sendBroadcast(new Intent("tv.huan.channelzero.conn.NETWORK_DISCONNECT"));
        idle(0);
        assertEquals(asList("BEFORE_STOP", "error -9000"), fixture.recorder.take());
        assertFalse(pm.isPlaying());

        // The connect broadcast restarts play at 3_000, the position held when the network went.
        fixture.context.sendBroadcast(new Intent("tv.huan.channelzero.conn.NETWORK_CONNECT"));
        idle(0);
        assertTrue(pm.isPlaying());
        assertEquals(3_000, pm.getCurrentPosition());
    }
}
