/*
 * Exercises ZeroPageActivity, which shows a LoadingCoverView until a runtime app renders and then
 * swaps it for the app's view. The cases are an online start, a cold start with the init answer
 * held back, an offline boot that falls back to a bundled rpk, and a render failure that stays on
 * the cover. Every check reads the first child of the content frame through content(). ensureReady
 * runs before and after each test because several tests run DradeLorHost.init again to put the
 * engine into a chosen state before building the activity.
 */
package com.jalrevio.runtime.activity;

import static app.engine.bridge.EngineTestSupport.ensureReady;
import static app.engine.bridge.EngineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrevio.runtime.views.cover.LoadingCoverView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.engine.bridge.DradeLorHost;
import app.engine.bridge.EsSdkConfig;
import app.engine.bridge.TextListener;
import dradelor.sdk.core.EsData;
import dradelor.sdk.core.internal.EsCoreManager;
import dradelor.sdk.core.internal.EsViewController;
import dradelor.sdk.support.args.EsMap;
import standin.EngineServices;
import tv.huan.hanzidegushi.R;

@RunWith(RobolectricTestRunner.class)
public class ZeroPageActivityTest {

    /**
     * This is a shared singleton, and tests read the most recent started app from the end of its
     * list.
     */
    private final EsCoreManager core = EsCoreManager.getInstance();

    @Before
    public void setUp() {
        ensureReady();
    }

    @After
    public void tearDown() {
        // Runs again after each test because tests re-init the engine, some with an empty app id
        // or no network.
        ensureReady();
    }

    private static View content(ZeroPageActivity activity) {
        // The cover and the rendered app each sit as child 0 of the content frame, and the tests
        // tell the stages apart by its type.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Only the moment after onCreate matters here. */
    public abstract static class CreatedCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * The empty bodies let a test override only onActivityPostCreated, a default method of the
         * interface that is not declared here.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    @Test
    public void onlineTheCoverGivesWayToTheRuntimeAppWhichGetsLifecycleKeysAndBack() {
        List<View> shownAtCreate = new ArrayList<>();
        // Captures the content child right after onCreate, before any later render can replace it.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new CreatedCallbacks() {
            @Override
            public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
                shownAtCreate.add(content((ZeroPageActivity) activity));
            }
        });
        List<String> texts = new ArrayList<>();
        // Records open and close notifications in order, so the test can expect exactly one of
        // each for the runtime package.
        EsSdkConfig.getInstance().setTextListener(new TextListener() {
            @Override
            public void onEsAppOpen(String appPackage) {
                texts.add("open " + appPackage);
            }

            @Override
            public void onEsAppClose(String appPackage) {
                texts.add("close " + appPackage);
            }
        });
        ActivityController<ZeroPageActivity> controller = Robolectric.buildActivity(ZeroPageActivity.class).setup();
        ZeroPageActivity activity = controller.get();
        assertTrue(shownAtCreate.get(0) instanceof LoadingCoverView);

        // Once the cover is gone, the app's view is a TextView whose text names the package.
        waitFor(() -> !(content(activity) instanceof LoadingCoverView));
        assertTrue(((TextView) content(activity)).getText().toString().contains("es.jalrevio.runtime"));
        EsData started = core.getStartedApps().get(core.getStartedApps().size() - 1);
        assertEquals("es.jalrevio.runtime", started.getAppPackage());
        // An online start from this activity carries no download URL.
        assertNull(started.getAppDownloadUrl());
        // es_refererex1 holds the host's own package name.
        assertEquals(activity.getPackageName(), ((EsMap) started.getExtras().get("from")).get("es_refererex1"));

        // Taken before the lifecycle calls, so its event list covers everything that follows.
        EsViewController esController = core.getLastController();
        controller.pause().resume();
        // KEYCODE_DPAD_CENTER has the value 23, which is why the recorded event reads key:23.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.stop().destroy();
        // The forwarded events follow the calls in order: pause, resume, the key, back, then stop
        // and destroy.
        assertEquals(Arrays.asList("pause", "resume", "key:23", "back", "stop", "destroy"), esController.getEvents());
        assertEquals(Arrays.asList("open es.jalrevio.runtime", "close es.jalrevio.runtime"), texts);
    }

    @Test
    public void aColdStartKeepsTheCoverWhileTheInitIsOutThenShowsTheApp() {
        CountDownLatch initAnswer = new CountDownLatch(1);
        // The latch holds the init answer back, so the test can check that the cover waits instead
        // of failing while init is still out.
        EngineServices.holdAnswers(initAnswer);
        try {
            DradeLorHost.getInstance().init(RuntimeEnvironment.getApplication(), EsSdkConfig.getInstance());
            int startedBefore = core.getStartedApps().size();
            ZeroPageActivity activity = Robolectric.buildActivity(ZeroPageActivity.class).setup().get();
            waitFor(() -> core.getStartedApps().size() > startedBefore);
            // A further second of looper time checks that the cover has not turned to the failure
            // message while init is pending.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            TextView message = content(activity).findViewById(R.id.loading_cover_message);
            assertFalse(message.getText().toString().startsWith("加载失败"));
            // Releasing the answer lets init finish and the app replace the cover.
            initAnswer.countDown();

            waitFor(() -> !(content(activity) instanceof LoadingCoverView));
            assertTrue(((TextView) content(activity)).getText().toString().contains("es.jalrevio.runtime"));
        } finally {
            // Counted down again in finally, so a failed assertion never leaves answers held for
            // later tests; a second countDown on a latch already at zero has no effect.
            initAnswer.countDown();
        }
    }

    @Test
    public void offlineAtBootWithTheInitFailedItLoadsTheBundledRpk() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network together with the empty app id below is the failed-init-while-offline
        // case.
        shadowOf(cm).setActiveNetworkInfo(null);
        DradeLorHost.getInstance().init(RuntimeEnvironment.getApplication(), EsSdkConfig.getInstance().setAppId(""));
        // Waiting for init to end first means the activity starts against a finished, failed init
        // rather than one still in progress.
        waitFor(() -> !core.isInitializing());
        ZeroPageActivity activity = Robolectric.buildActivity(ZeroPageActivity.class).setup().get();

        waitFor(() -> !(content(activity) instanceof LoadingCoverView));
        // The text the bundled rpk renders is matched by its prefix.
        assertTrue(((TextView) content(activity)).getText().toString().startsWith("汉字的故事"));
        EsData started = core.getStartedApps().get(core.getStartedApps().size() - 1);
        // The fallback app's download URL points into the APK's assets.
        assertEquals("assets://es.jalrevio.runtime-0.0.1.rpk", started.getAppDownloadUrl());
    }

    @Test
    public void aRenderFailureShowsOnTheCover() {
        // This uses the same empty app id as the offline test, but the network is left alone, and
        // here the cover stays and reports the failure.
        DradeLorHost.getInstance().init(RuntimeEnvironment.getApplication(), EsSdkConfig.getInstance().setAppId(""));
        waitFor(() -> !core.isInitializing());
        ZeroPageActivity activity = Robolectric.buildActivity(ZeroPageActivity.class).setup().get();

        LoadingCoverView cover = (LoadingCoverView) content(activity);
        TextView message = cover.findViewById(R.id.loading_cover_message);
        // The message is the failure prefix followed by the error text, which here includes engine
        // not ready.
        waitFor(() -> message.getText().toString().startsWith("加载失败"));
        assertTrue(message.getText().toString().contains("engine not ready"));
        assertTrue(content(activity) instanceof LoadingCoverView);
    }
}
