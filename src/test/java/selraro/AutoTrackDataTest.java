/*
 * Starts the analytics support with a test application and makes HomeTestActivity the launcher
 * entry. It then seeds SharedStore with an earlier run's start and end times and drives two
 * activities through their lifecycles. The callbacks are expected to emit app_end for the earlier
 * run with its duration and app_start naming the launcher activity. They should also emit
 * app_view_screen for the second activity with the activity it came from, and store this run's own
 * times.
 */
package selraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.fastjson.JSONObject;
import com.data.extanalysis.AnalyticsTestSupport;
import com.data.extanalysis.device.SharedStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AutoTrackDataTest {

    @After
    public void tearDown() {
        AnalyticsTestSupport.stop();
    }

    @Test
    public void lifecycleCallbacksTrackAppStartLastRunEndAndPageViews() throws Exception {
        Application app = AnalyticsTestSupport.start();
        // The launcher entry of this test is HomeTestActivity.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // With this activity removed, only HomeTestActivity answers the MAIN/LAUNCHER intent added
        // below.
        packages.removeActivity(new ComponentName(app, "com.jalrevio.runtime.activity.ZeroPageActivity"));
        ComponentName home = new ComponentName(app, HomeTestActivity.class);
        packages.addActivityIfNotPresent(home);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(home, launcher);
        // The last run, as its stop callbacks left it: 45 s long.
        long lastEnd = System.currentTimeMillis() - 10_000;
        SharedStore store = SharedStore.getInstance(app);
        // Start 55 s ago and end 10 s ago give the 45000 ms duration expected in app_end.
        store.putLong("app_start", lastEnd - 45_000);
        store.putLong("app_end", lastEnd);

        ActivityController<HomeTestActivity> homeScreen = Robolectric.buildActivity(HomeTestActivity.class).setup();
        // Home is paused, the detail screen is set up, and only then is home stopped, following
        // the callback order of a real screen change.
        homeScreen.pause();
        Robolectric.buildActivity(DetailTestActivity.class).setup();
        homeScreen.stop();

        JSONObject lastRun = AnalyticsTestSupport.awaitEvent("app_end", "\"duration\":45000")
                .getJSONObject("properties").getJSONObject("trackinfo");
        assertTrue(lastRun.containsKey("os_version"));
        AnalyticsTestSupport.awaitEvent("app_start", "\"activity\":\"selraro.HomeTestActivity\"");
        JSONObject view = AnalyticsTestSupport.awaitEvent("app_view_screen", "\"activity\":\"selraro.DetailTestActivity\"")
                .getJSONObject("properties").getJSONObject("trackinfo");
        // The view event names the activity that was shown before it.
        assertEquals("selraro.HomeTestActivity", view.getString("perv_activity"));
        // This run's start and end are kept for the next launch's app_end.
        assertTrue(store.getLong("app_end", 0) > store.getLong("app_start", 0));
        // The stored start is later than the seeded end, so the seeded times were overwritten by
        // this run's.
        assertTrue(store.getLong("app_start", 0) > lastEnd);
    }
}

/**
 * The two activities are empty, because only their class names appear in the tracked events.
 */
class HomeTestActivity extends Activity {
}

class DetailTestActivity extends Activity {
}
