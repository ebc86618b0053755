/*
 * Checks that PlayerUIManager passes player events to the caller's UI layer whose type matches the
 * series being played, and checks how the views nest under the fixture's container. The layers are
 * dynamic proxies made by ui. They record onPlayer calls and progress into one shared list.
 * Progress entries are filtered out before comparing, since how many arrive depends on the timers.
 */
package dradelor.sdk.support.player.manager.manager;

import static dradelor.sdk.support.player.manager.manager.PlayerFixture.idle;
import static dradelor.sdk.support.player.manager.manager.PlayerFixture.play;
import static dradelor.sdk.support.player.manager.manager.PlayerFixture.series;
import static dradelor.sdk.support.player.manager.manager.PlayerFixture.tick;
import static dradelor.sdk.support.player.manager.manager.PlayerFixture.url;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import dradelor.sdk.support.player.manager.model.VideoTypeModel;
import dradelor.sdk.support.player.manager.ui.IPlayerUI;
import dradelor.sdk.support.player.manager.ui.UIType;
import dradelor.sdk.support.player.manager.view.PlayerRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerUIManagerTest {

    /** A caller's UI layer of one type; it records the player events it is told of. */
    private static IPlayerUI ui(UIType type, View view, List<String> calls) {
        // A Proxy stands in for the interface, so no class per layer is needed; every call lands
        // in the handler below.
        return (IPlayerUI) Proxy.newProxyInstance(IPlayerUI.class.getClassLoader(), new Class<?>[]{IPlayerUI.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getUIType":
                            return type;
                        case "getUIView":
                            return view;
                        case "interceptKeyDown":
                            return false;
                        // equals and hashCode go by proxy identity, so two layers are equal only
                        // when they are the same object.
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "onProgressUpdate":
                            // The third argument is read as the percentage; at 5 s of a 10 s
                            // series the test expects 50.
                            calls.add(type + " progress " + args[2] + "%");
                            return null;
                        default:
                            // Only names starting with onPlayer are recorded; any other call gets
                            // null back.
                            if (method.getName().startsWith("onPlayer")) {
                                calls.add(type + " " + method.getName());
                            }
                            return null;
                    }
                });
    }

    @Test
    public void showsTheUIOfEachSeriesTypeWithItsStatusAndLayersTheRootView() throws InterruptedException {
        PlayerFixture fixture = new PlayerFixture();
        PlayerManager pm = fixture.playerManager;
        List<String> calls = new ArrayList<>();
        View videoView = new View(fixture.context);
        pm.getPlayerUIManager().addUI(asList(ui(UIType.VIDEO_UI, videoView, calls),
                ui(UIType.IMAGE_UI, new View(fixture.context), calls)));
        // A 10 s video series followed by a 5 s image series, so the two layers get events in
        // turn.
        pm.playVideo(play(series("s1", url("http://video.example/1.mp4", 10_000)).build(),
                series("s2", url("http://img.example/2.png", 5_000)).setVideoType(VideoTypeModel.IMAGE).build()));
        idle(0);
        calls.removeIf(call -> call.contains("progress"));
        assertEquals(asList("VIDEO_UI onPlayerPreparing", "VIDEO_UI onPlayerPrepared", "VIDEO_UI onPlayerPlaying"), calls);
        calls.clear();

        idle(5_000);
        // idle brings the video to 5 s of its 10 s, and tick then lets a timer report 50 percent.
        tick();
        assertTrue(calls.contains("VIDEO_UI progress 50%"));
        calls.clear();
        pm.pause();
        pm.resume();
        idle(0);
        calls.removeIf(call -> call.contains("progress"));
        assertEquals(asList("VIDEO_UI onPlayerPaused", "VIDEO_UI onPlayerPlaying"), calls);
        calls.clear();

        // 5 s more finishes the video at 10 s; the image series then starts, and only the IMAGE_UI
        // layer hears of it.
        idle(5_000);
        calls.removeIf(call -> call.contains("progress"));
        assertEquals(asList("VIDEO_UI onPlayerCompleted", "IMAGE_UI onPlayerPreparing", "IMAGE_UI onPlayerPrepared",
                "IMAGE_UI onPlayerPlaying"), calls);

        // container > root view > [content player root, ad player root, root UI]; each player root
        // holds the player view under the UI layer of its UI manager.
        ViewGroup root = (ViewGroup) fixture.container.getChildAt(0);
        assertSame(pm.getPlayerRootView(), root);
        PlayerRootView content = pm.getVideoPlayerManager().getPlayerRootView();
        assertSame(content, root.getChildAt(0));
        assertSame(pm.getADPlayerManager().getPlayerRootView(), root.getChildAt(1));
        assertSame(fixture.rootUI.getRootView(), root.getChildAt(2));
        // The player view sits first in the content root's player parent, and the UI manager's
        // root view sits first in its UI parent.
        assertSame(pm.getPlayerView(), content.getPlayerParentView().getChildAt(0));
        ViewGroup uiLayer = (ViewGroup) content.getPlayerUIParentView().getChildAt(0);
        assertSame(pm.getPlayerUIManager().getRootView(), uiLayer);
        // After the switch to the image series, the shown layer is the IMAGE_UI one.
        assertSame(pm.getPlayerUIManager().getUI(UIType.IMAGE_UI).getUIView(), uiLayer.getChildAt(0));

        // A new layer of the shown type, added in a list, takes its place on the screen.
        View imageView = new View(fixture.context);
        pm.getPlayerUIManager().addUI(asList(ui(UIType.IMAGE_UI, imageView, calls)));
        assertSame(imageView, uiLayer.getChildAt(0));
    }
}
