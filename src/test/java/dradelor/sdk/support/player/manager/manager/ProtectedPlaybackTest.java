/*
 * Plays content that needs a watermark and rights from the caller's providers. The providers
 * answer through a main-looper Handler, so each reply arrives only when the looper next runs. The
 * first test goes through the manager and checks the watermark view and the stop at the free-watch
 * limit. The second drives one engine directly. It checks that a free series gets no limit from an
 * earlier paid one. It also checks that a paid reply still queued when the free series starts does
 * not change what plays.
 */
package dradelor.sdk.support.player.manager.manager;

import static dradelor.sdk.support.player.manager.manager.PlayerFixture.idle;
import static dradelor.sdk.support.player.manager.manager.PlayerFixture.play;
import static dradelor.sdk.support.player.manager.manager.PlayerFixture.series;
import static dradelor.sdk.support.player.manager.manager.PlayerFixture.tick;
import static dradelor.sdk.support.player.manager.manager.PlayerFixture.url;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;

import dradelor.sdk.support.player.manager.auth.AuthContentModel;
import dradelor.sdk.support.player.manager.auth.AuthModel;
import dradelor.sdk.support.player.manager.auth.AuthProviderParamsModel;
import dradelor.sdk.support.player.manager.auth.IAuthContent;
import dradelor.sdk.support.player.manager.auth.IAuthProvider;
import dradelor.sdk.support.player.manager.auth.IAuthProviderParams;
import dradelor.sdk.support.player.manager.engine.IPlayerEngine;
import dradelor.sdk.support.player.manager.engine.PlayerEngineBuilder;
import dradelor.sdk.support.player.manager.engine.PlayerEngineFactory;
import dradelor.sdk.support.player.manager.model.IVideoSeries;
import dradelor.sdk.support.player.manager.model.IVideoUrl;
import dradelor.sdk.support.player.manager.model.VideoUrlModel;
import dradelor.sdk.support.player.manager.provider.ProviderType;
import dradelor.sdk.support.player.manager.watermark.IWatermarkContent;
import dradelor.sdk.support.player.manager.watermark.IWatermarkProvider;
import dradelor.sdk.support.player.manager.watermark.IWatermarkProviderParams;
import dradelor.sdk.support.player.manager.watermark.WatermarkContentModel;
import dradelor.sdk.support.player.manager.watermark.WatermarkLayoutParams;
import dradelor.sdk.support.player.manager.watermark.WatermarkModel;
import dradelor.sdk.support.player.manager.watermark.WatermarkProviderParamsModel;
import dradelor.sdk.support.player.manager.watermark.WatermarkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProtectedPlaybackTest {
    /**
     * Replies are posted here rather than given at once, so they run from idle or tick, after
     * provide has returned.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /** The caller's watermark service: a corner mark named after the requested channel. */
    private final IWatermarkProvider watermarks = new IWatermarkProvider() {
        @Override
        public ProviderType getProviderType() {
            return ProviderType.PROVIDER_TYPE_WATERMARK;
        }

        @Override
        public void provide(IWatermarkProviderParams params, final Object extra, final Callback<IWatermarkContent> callback) {
            WatermarkLayoutParams layout = new WatermarkLayoutParams();
            // A quarter of the player's width, half its height, at the top end corner; with the
            // fixture's 848 width the mark is 212 wide.
            layout.widthRatio = 0.25f;
            layout.heightRatio = 0.5f;
            layout.gravity = Gravity.END | Gravity.TOP;
            final IWatermarkContent content = new WatermarkContentModel.Builder().setWatermarkId("mark")
                    .setWatermarkUrl("http://img.example/" + params.getParams() + ".png")
                    .setWatermarkLayoutParams(layout).setWatermarkType(WatermarkType.WATERMARK_TYPE_IMAGE).build();
            main.post(() -> callback.onSuccess(content, extra));
        }
    };

    /** The caller's rights service: this account has not paid and may watch 5 s of each series. */
    private final IAuthProvider rights = new IAuthProvider() {
        @Override
        public ProviderType getProviderType() {
            return ProviderType.PROVIDER_TYPE_AUTH;
        }

        @Override
        public void provide(IAuthProviderParams params, final Object extra, final Callback<IAuthContent> callback) {
            // Not authorized, with 5_000 ms of free watching, the same reply for every request.
            final IAuthContent content = new AuthContentModel.Builder().setAuthorized(false).setFreeWatchTime(5_000).build();
            main.post(() -> callback.onSuccess(content, extra));
        }
    };

    @Test
    public void showsTheWatermarkAndStopsAtTheFreeWatchLimit() throws InterruptedException {
        PlayerFixture fixture = new PlayerFixture(new PlayerConfiguration.Builder(RuntimeEnvironment.getApplication())
                .setPlayerDimension(PlayerFixture.dimension(false)).addWatermarkProvider(watermarks).addAuthProvider(rights),
                new PlayerADConfiguration.Builder().build());
        PlayerManager pm = fixture.playerManager;
        // The watermark is set on the url and the auth on the series; each names the provider type
        // of a provider registered in the configuration.
        VideoUrlModel url = new VideoUrlModel.Builder().setId("u1").setVideoUrl("http://video.example/paid.mp4").setDuration(60_000)
                .setWatermark(new WatermarkModel.Builder().setSupport(true).setProviderParams(new WatermarkProviderParamsModel.Builder()
                        .setProviderType(ProviderType.PROVIDER_TYPE_WATERMARK).setParams("cctv").build()).build()).build();
        pm.playVideo(play(series("paid", url).setAuth(new AuthModel.Builder().setSupport(true).setAuthProviderParams(
                new AuthProviderParamsModel.Builder().setProviderType(ProviderType.PROVIDER_TYPE_AUTH).build()).build()).build()));
        idle(0);
        ViewGroup playerView = (ViewGroup) pm.getPlayerView();
        // The mark is the player view's first child, and its content description carries the image
        // url.
        assertEquals("http://img.example/cctv.png", playerView.getChildAt(0).getContentDescription());
        // 848 times the 0.25 width ratio gives 212.
        assertEquals(212, playerView.getChildAt(0).getLayoutParams().width);
        fixture.recorder.take();

        // 5 s of virtual time reaches the free limit; tick then lets a timer notice it, and the
        // recorder holds the free-watch end followed by STOP.
        idle(5_000);
        tick();
        assertEquals(asList("free watch end paid", "STOP"), fixture.recorder.take());
        assertFalse(pm.isPlaying());
        // The position read from the player shows that it stopped at the 5 s limit.
        assertEquals(5_000, pm.getPlayer().getCurrentPosition());
    }

    /** A caller of one engine plays a free series after a paid one. */
    @Test
    public void aFreeSeriesAfterAPaidOneHasNoFreeWatchLimitAndTakesNoLateReply() throws InterruptedException {
        // An engine built and enabled by hand, with the rights provider but no manager.
        IPlayerEngine engine = PlayerEngineFactory.getRealUrlPlayerEngine(new PlayerEngineBuilder(RuntimeEnvironment.getApplication()));
        engine.init(new PlayerConfiguration.Builder(RuntimeEnvironment.getApplication())
                .setPlayerDimension(PlayerFixture.dimension(false)).addAuthProvider(rights).build());
        engine.setEnabled(true);
        IVideoSeries paid = series("paid", url("http://video.example/paid.mp4", 60_000)).setAuth(new AuthModel.Builder().setSupport(true)
                .setAuthProviderParams(new AuthProviderParamsModel.Builder().setProviderType(ProviderType.PROVIDER_TYPE_AUTH).build()).build()).build();
        IVideoUrl freeUrl = url("http://video.example/free.mp4", 60_000);
        engine.playSeries(paid);
        engine.start();
        // idle(0) delivers the paid series' rights reply before the free series is played.
        idle(0);
        engine.playSeries(series("free", freeUrl).build());
        // 6 s passes the 5 s limit of the paid reply, and the free series still plays, so no limit
        // carried over.
        idle(6_000);
        tick();
        assertTrue(engine.isPlaying());

        // The paid series' reply comes after the free series was played.
        engine.playSeries(paid);
        // No idle comes between the two calls, so the paid reply is still queued when the free
        // series starts; idle(0) then delivers it, and the engine keeps the free url.
        engine.playSeries(series("free", freeUrl).build());
        idle(0);
        assertEquals(freeUrl, engine.getPlayUrl());
    }
}
