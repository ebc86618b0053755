/*
 * Drives one content player that has front, paused, middle and end ad positions, with a data
 * provider supplying the ads, and checks when ads cover the content and when the content comes
 * back. Time runs on the main looper's virtual clock. idle moves that clock, and tick lets the
 * managers' real-thread timers post their work. The middle-ad step needs both: idle brings the
 * content to 20 s, and a timer must then see that position. Each step's assertions depend on the
 * time spent by every step before it.
 */
package dradelor.sdk.support.player.manager.manager;

import static dradelor.sdk.support.player.manager.manager.PlayerFixture.idle;
import static dradelor.sdk.support.player.manager.manager.PlayerFixture.play;
import static dradelor.sdk.support.player.manager.manager.PlayerFixture.series;
import static dradelor.sdk.support.player.manager.manager.PlayerFixture.tick;
import static dradelor.sdk.support.player.manager.manager.PlayerFixture.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dradelor.sdk.support.player.manager.ad.MockADDataProvider;
import dradelor.sdk.support.player.manager.model.ADPositionModel;
import dradelor.sdk.support.player.manager.model.ADPositionType;
import dradelor.sdk.support.player.manager.model.IADPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ADPlayerManagerTest {

    /**
     * Builds an ad position with the given id and type, marked as supported; these three builder
     * calls are all the setup a position gets.
     */
    private static IADPosition position(String id, ADPositionType type) {
        return new ADPositionModel.Builder().setADPositionId(id).setAdPositionType(type).setSupport(true).build();
    }

    @Test
    public void playsFrontPausedMiddleAndEndAdsAndResumesTheContentAfterEach() throws InterruptedException {
        PlayerFixture fixture = new PlayerFixture(new PlayerConfiguration.Builder(RuntimeEnvironment.getApplication())
                .setPlayerDimension(PlayerFixture.dimension(false)),
                new PlayerADConfiguration.Builder().setDataProvider(new MockADDataProvider(RuntimeEnvironment.getApplication()))
                        .setFrontAD(position("ZERO_QIANTIEPIAN", ADPositionType.AD_POSITION_TYPE_START))
                        .setMiddleAD(position("middleAD", ADPositionType.AD_POSITION_TYPE_MIDDLE))
                        .setPausedAD(position("ZERO_ZANTING", ADPositionType.AD_POSITION_TYPE_PAUSED))
                        .setCompleteAD(position("completeAD", ADPositionType.AD_POSITION_TYPE_END)).build());
        PlayerManager pm = fixture.playerManager;
        ADPlayerManager ads = pm.getADPlayerManager();
        VideoPlayerManager content = pm.getVideoPlayerManager();
        // Two 60 s series play in turn, and s2 is where the end-ad step expects to land.
        pm.playVideo(play(series("s1", url("http://video.example/1.mp4", 60_000)).build(),
                series("s2", url("http://video.example/2.mp4", 60_000)).build()));

        // Front: an image ad, then a video ad, 10 s each, before the content.
        idle(500);
        // Half a second in, the first front ad from the data provider, ad1, holds the screen and
        // the content has not started.
        assertTrue(pm.isPlayingAD());
        assertEquals("ad1", ads.getPlayingSeriesModel().getId());
        assertFalse(content.isPlaying());
        // At 10.5 s the second ad has taken over; at 20.5 s both are done and s1 plays.
        idle(10_000);
        assertEquals("ad2", ads.getPlayingSeriesModel().getId());
        idle(10_000);
        assertFalse(pm.isPlayingAD());
        assertTrue(content.isPlaying());
        assertEquals("s1", pm.getPlayingSeriesModel().getId());

        // Paused: shown over the paused content until the viewer plays on.
        pm.pause();
        idle(500);
        assertTrue(pm.isPlayingAD());
        assertTrue(ads.isPlayerRootViewShowing());
        pm.start();
        idle(0);
        assertFalse(pm.isPlayingAD());
        assertTrue(content.isPlaying());

        // Middle: the ad at 20 s cuts in; the content goes on from there 2 s after it.
        tick();
        // The first tick lets the timers run on the resumed content, 20 s of virtual time brings
        // it to the middle position, and the second tick lets a timer find it there.
        idle(20_000);
        tick();
        assertTrue(pm.isPlayingAD());
        assertFalse(content.isPlaying());
        idle(20);
        idle(2_000);
        assertFalse(pm.isPlayingAD());
        assertTrue(content.isPlaying());
        // The content is back at 20 s, so its position did not move while the ad ran.
        assertEquals(20_000, pm.getCurrentPosition());
        tick();
        assertTrue(content.isPlaying());

        // End: after the content, the end ad, then the next series with its front ad.
        idle(40_000);
        assertFalse(content.isPlaying());
        // After 20.1 s more the end ad is over and s2 is the current series; 0.5 s later its own
        // front ad, carrying the front position's id, is showing.
        idle(20_000);
        idle(100);
        assertEquals("s2", pm.getPlayingSeriesModel().getId());
        idle(500);
        assertTrue(pm.isPlayingAD());
        assertEquals("ZERO_QIANTIEPIAN", ads.getPlayingADPosition().getADPositionId());
    }
}
