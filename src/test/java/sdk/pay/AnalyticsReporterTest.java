/*
 * Drives AnalyticsReporter end to end after GameSdk.init with a signed-in account, then reads what
 * ReportServices recorded under the app key for the "ser" and "dot" uploads. The test installs the
 * account package and its content provider, signs in, and idles the main looper until GameSdk
 * reports the login. Only after that does it load a strategy and report two events, one buffered
 * and one realtime, checking the common fields each carries. tearDown signs out and releases the
 * singleton SDK so no login or init state reaches other tests.
 */
package sdk.pay;

import static com.ju.lib.datareport.ReportTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sdk.entry.GameSdk;
import standin.AccountSignOnProvider;
import standin.LocalServer;
import standin.ReportServices;

/**
 * The game SDK's analytics events, sent as its screens (eventcode 200002) send them, after
 * GameSdk.init. AntiAddService's own code "400001" is type 4, which neither upload path knows
 * (map M9), so reportEvent is shown here with the screens' type-2 code.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsReporterTest {
    /**
     * The account app's package name, used both as the installed package and as the content
     * provider's authority.
     */
    private static final String ACCOUNT_APP = "com.hisense.hitv.hicloud.account";
    private static final String APP_KEY = "YOUR_REPORT_APP_ID";

    private Application app;

    @After
    public void tearDown() {
        AccountSignOnProvider.signOut(app);
        GameSdk.getInstance().release();
    }

    @Test
    public void screenEventsReachTheUploadWithTheCommonFields() throws Exception {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        PackageInfo accountApp = new PackageInfo();
        accountApp.packageName = ACCOUNT_APP;
        // The package must be visible to the package manager before the provider is registered
        // under that name.
        shadowOf(app.getPackageManager()).installPackage(accountApp);
        Robolectric.setupContentProvider(AccountSignOnProvider.class, ACCOUNT_APP);
        // App info is set before init, which is the order the SDK is called in here.
        GameSdk.getInstance().setAppInfo("merchant", "secret", "app-1", "game");
        GameSdk.getInstance().init(app, 0);
        // The returned user is kept so its customerId can be matched against the uploaded
        // customerid.
        AccountSignOnProvider.User user = AccountSignOnProvider.signIn(app, "Lily", "13800000000");
        // the account app's broadcast arrives through the main looper
        waitFor("the sign-in", () -> {
            // The sign-in broadcast is handled only when the main looper is idled, so each poll
            // drains it first.
            shadowOf(Looper.getMainLooper()).idle();
            return GameSdk.getInstance().isLoggedIn();
        });

        // realtime when the strategy is loaded: type 2 falls under "dot" there, under "ser" when buffered
        ReportServices.Strategy strategy = new ReportServices.Strategy();
        strategy.tags.add("200002");
        // The strategy is stored under the same app key that the uploads are read back from.
        ReportServices.putStrategy(APP_KEY, strategy);

        // as ReminderActivity reports its screen: through the buffered uploader
        HashMap<String, String> screen = new HashMap<>();
        screen.put("eventcode", "200002");
        screen.put("curpagetype", "1");
        screen.put("showduration", "0");
        AnalyticsReporter.getInstance().reportEventImmediately(screen);
        waitFor("the buffered upload", () -> ReportServices.uploads(APP_KEY, "ser").size() == 1);
        // Each upload is the text of a JSON array, and its first element is the reported event.
        JSONObject buffered = new JSONArray(ReportServices.uploads(APP_KEY, "ser").get(0)).getJSONObject(0);
        assertEquals("1", buffered.getString("curpagetype"));
        assertEquals("002", buffered.getString("eventPos"));
        assertEquals(PayUtils.getDeviceId(), buffered.getString("deviceid"));
        assertEquals(String.valueOf(user.customerId), buffered.getString("customerid"));
        assertEquals(PayUtils.getVersionCode(), buffered.getString("appversioncode"));
        assertEquals("5", buffered.getString("productcode"));
        // The session id must be 32 lowercase hex characters.
        assertTrue(buffered.getString("sessionid").matches("[0-9a-f]{32}"));

        // reportEvent, as AntiAddService calls it, with the strategy now loaded: posted at once
        HashMap<String, String> usage = new HashMap<>();
        usage.put("eventcode", "200002");
        usage.put("packageName", PayUtils.getAppPackageName());
        usage.put("duration", "60");
        AnalyticsReporter.getInstance().reportEvent(usage);
        waitFor("the realtime post", () -> ReportServices.uploads(APP_KEY, "dot").size() == 1);
        JSONObject realtime = new JSONArray(ReportServices.uploads(APP_KEY, "dot").get(0)).getJSONObject(0);
        assertEquals("60", realtime.getString("duration"));
        assertEquals(PayUtils.getDeviceId(), realtime.getString("deviceid"));
        assertEquals("1.0", realtime.getString("version"));
        // eventtime is in milliseconds and must lie within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - realtime.getLong("eventtime")) < 60_000);
        // The buffered and realtime events must carry different session ids.
        assertTrue(!buffered.getString("sessionid").equals(realtime.getString("sessionid")));
    }
}
