/*
 * Calls the pay module's jobs in the order a JS app would. setUp makes the account app look
 * installed and registers its sign-on provider, then creates the module and starts the pay SDK
 * with a licence key and app package. The tests sign users in and out through the provider and,
 * where a job needs it, set PayUtils.initialized to skip the refused licence check. They read
 * results from four sources: settled promises, events the module sends through EsProxy, requests
 * the local server records, and intents started from the engine's current activity. tearDown signs
 * out, destroys the module and clears the static flag, so each test starts logged out and gated.
 */
package dradelor.sdk.support.common.pay;

import static com.ju.component.rights.gamesdk.activity.GameSdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import account.AccountInfoManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import dradelor.sdk.core.EsData;
import dradelor.sdk.core.internal.EsCoreManager;
import dradelor.sdk.core.internal.EsViewController;
import dradelor.sdk.support.EsException;
import dradelor.sdk.support.EsPromise;
import dradelor.sdk.support.args.EsMap;
import dradelor.sdk.support.core.EsProxy;
import sdk.pay.PayUtils;
import standin.AccountSignOnProvider;
import standin.LocalServer;
import standin.PayServices;

/**
 * The pay module's jobs as a JS app calls them; the test plays the engine. The licence check
 * (pay_permission_check) always refuses here: job 1 shows that, and the tests of what lies behind
 * it begin in the state a passed check leaves (PayUtils.initialized).
 */
@RunWith(RobolectricTestRunner.class)
public class ESPayModuleTest {
    /**
     * Package the module looks for; setUp installs it and registers its provider under this name.
     */
    private static final String ACCOUNT_APP = "com.hisense.hitv.hicloud.account";
    /**
     * Class name of the activity that opens the pay and bind-phone pages, compared with started
     * intents.
     */
    private static final String SDK_ACTIVITY = "com.ju.component.rights.gamesdk.activity.SDKActivity";

    private LocalServer server;
    private Application app;
    private ESPayModule module;

    /** A promise that records how JS would see it settled. */
    static final class RecordingPromise implements EsPromise {
        /**
         * volatile because the module may settle the promise on a thread other than the one the
         * test polls from.
         */
        volatile Object resolved;

        @Override
        public void resolve(Object value) {
            resolved = value;
        }

        @Override
        public void reject(Object value) {
            // Any rejection throws at once, from inside reject.
            throw new AssertionError("rejected: " + value);
        }
    }

    @Before
    public void setUp() {
        server = LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        PackageInfo accountApp = new PackageInfo();
        accountApp.packageName = ACCOUNT_APP;
        shadowOf(app.getPackageManager()).installPackage(accountApp);
        Robolectric.setupContentProvider(AccountSignOnProvider.class, ACCOUNT_APP);
        module = new ESPayModule();
        module.init(app);
        // The app package given here is what the licence check sends as packageName.
        module.initPaySDK("licence-key", "game", "1.0", "es.com.hanzidegushi.tv", 1);
    }

    @After
    public void tearDown() {
        // Signing out before destroy leaves the next test to start logged out.
        AccountSignOnProvider.signOut(app);
        module.destroy();
        // The flag is static, so without this reset a passed check would carry into the next test.
        PayUtils.initialized = false;
    }

    @Test
    public void licenceCheckRefusesAndGatedCallsTellJs() {
        // checkToken sends the check asynchronously, so the test waits for the count to go up from
        // here.
        int before = server.received("/pay/pay_permission_check").size();
        module.checkToken();
        await(() -> server.received("/pay/pay_permission_check").size() > before);
        LocalServer.Request check = last("/pay/pay_permission_check");
        assertEquals("es.com.hanzidegushi.tv", check.param("packageName"));
        // A signature is sent; its value is not checked.
        assertNotNull(check.param("sign"));

        RecordingPromise promise = new RecordingPromise();
        module.searchEntrustInfo(promise);
        await(() -> promise.resolved != null);
        assertEquals("permission error", ((EsMap) promise.resolved).get("message"));
        // no contract known yet: getPayUrl tells JS so at once
        RecordingPromise payUrl = new RecordingPromise();
        module.getPayUrl(payUrl);
        // This one is settled during the call, so it is read without waiting.
        assertEquals("请先查询自动续费状态", ((EsMap) payUrl.resolved).get("message"));
    }

    @Test
    public void loginStateAndUserInfoFollowTheAccountApp() {
        // The module reads login state from the provider asynchronously, so it is awaited before
        // asking.
        await(() -> !module.isLogin());
        RecordingPromise state = new RecordingPromise();
        module.isLoginState(state);
        assertEquals(false, state.resolved);

        // Puts the module in the state a passed licence check leaves.
        PayUtils.initialized = true;
        AccountSignOnProvider.User user = AccountSignOnProvider.signIn(app, "Lily", "13800000000");
        await(() -> module.isLogin());
        module.getToken();
        // getToken sends two events: the token and basic user data, then the user's details.
        EsMap token = awaitEvent("onTokenUserInfo");
        assertEquals(user.token, token.get("token"));
        assertEquals(String.valueOf(user.customerId), token.get("customerId"));
        assertEquals("Lily", token.get("name"));
        EsMap detail = awaitEvent("onUserInfo");
        assertEquals("13800000000", detail.get("phoneNumber"));
        // A user signed in with a phone number is reported as mobile-verified.
        assertEquals(1, detail.get("isMobileVerified"));

        AccountSignOnProvider.signOut(app);
        await(() -> !module.isLogin());
    }

    @Test
    public void showUrlSendsTheSignedOrderAndJsGetsTheShortUrl() {
        PayUtils.initialized = true;
        AccountSignOnProvider.signIn(app, "Lily", null);
        await(() -> module.isLogin());
        // The order id T1001 appears in the signed body sent for the short URL.
        module.setPayParams("Game", 1, "1", "Gold", "100 gold", "6.00", "https://game.example/notify", "T1001");
        int before = server.received("/qrConvert/genShortUrl").size();
        RecordingPromise promise = new RecordingPromise();
        module.showUrl(promise);
        await(() -> promise.resolved != null);
        assertTrue(server.received("/qrConvert/genShortUrl").size() > before);
        String order = last("/qrConvert/genShortUrl").bodyText();
        assertTrue(order, order.contains("\"orderId\":\"T1001\"") && order.contains("\"sign\""));
        String url = (String) awaitEvent("onUrlLoad").get("url");
        assertTrue(url, url.startsWith("https://portal-qrconvert.vendor.example/s/"));
        // JS gets the same short URL twice: in the onUrlLoad event and in the resolved promise.
        assertEquals(url, ((EsMap) promise.resolved).get("url"));
    }

    @Test
    public void searchEntrustInfoResolvesTheContractAndFeedsPay() throws Exception {
        PayUtils.initialized = true;
        AccountSignOnProvider.User user = AccountSignOnProvider.signIn(app, "Lily", null);
        // the entrust query carries the account's token: wait for this user's, not only for a login
        await(() -> module.isLogin() && user.token.equals(AccountInfoManager.getInstance().getToken()));
        // The server knows a contract with status 4 and parent trade number P-42 for this user's
        // token.
        PayServices.addEntrust(user.token, 4, "P-42");
        module.setAutoPayParams("Game", 3, "1", "VIP", "month", "15.00", "https://game.example/notify", "T2001",
                "vip month", "plan-1", "prod-1", "30", "1", "");
        RecordingPromise promise = new RecordingPromise();
        module.searchEntrustInfo(promise);
        await(() -> promise.resolved != null);
        assertEquals(4, ((EsMap) promise.resolved).get("status"));
        assertEquals("P-42", ((EsMap) promise.resolved).get("outParentTradeNo"));

        // A new order, T2002, for the payment that follows the search.
        module.setAutoPayParams("Game", 3, "1", "VIP", "month", "15.00", "https://game.example/notify", "T2002",
                "vip month", "plan-1", "prod-1", "30", "1", "");
        Activity activity = currentActivity();
        module.toPay(3);
        // toPay takes the trade number from the contract found by the earlier search, and the
        // product from the auto-pay parameters.
        assertEquals("P-42", PayUtils.currentOrder.tradeNum);
        assertEquals("prod-1", PayUtils.currentOrder.productNo);
        assertEquals(SDK_ACTIVITY, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payOpensThePayPageAndPollingReportsUnpaidThenPaid() {
        PayUtils.initialized = true;
        AccountSignOnProvider.signIn(app, "Lily", null);
        await(() -> module.isLogin());
        module.setPayParams("Game", 1, "1", "Gold", "100 gold", "6.00", "https://game.example/notify", "T3001");
        // The engine's activity must exist before pay, since the pay page is started from it.
        Activity activity = currentActivity();
        module.pay();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SDK_ACTIVITY, page.getComponent().getClassName());
        // REQUEST 2 marks the pay page; bindPhone below uses 4.
        assertEquals(2, page.getIntExtra("REQUEST", 0));

        module.requestPay(1, "T3001", "");
        EsMap state = awaitEvent("onPayState");
        // A query for an unpaid order reports code 2.
        assertEquals(2, state.get("code"));
        assertEquals("T3001", last("/payorder/query/queryPayStatus").param("outTradeNo"));

        PayServices.markPaid("T3001");
        module.requestPay(1, "T3001", "");
        // lastEvent is used because the earlier code-2 event is still in the list.
        await(() -> Integer.valueOf(1).equals(lastEvent("onPayState").get("code")));
    }

    @Test
    public void accountPagesOpenByIntentAndToastShows() {
        PayUtils.initialized = true;
        await(() -> !module.isLogin());
        Activity activity = currentActivity();
        module.loginDevice();
        // Login opens the account app for a result, with the licence key as AppKey.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.hisense.hitv.hicloud.account.SIGNON", login.getAction());
        assertEquals(ACCOUNT_APP, login.getPackage());
        assertEquals("licence-key", login.getStringExtra("AppKey"));

        AccountSignOnProvider.signIn(app, "Lily", null);
        await(() -> module.isLogin());
        module.bindPhone();
        assertEquals(4, shadowOf(activity).getNextStartedActivity().getIntExtra("REQUEST", 0));
        module.startUserCenter();
        assertEquals("com.hisense.hitv.hicloud.account.MAIN", shadowOf(activity).getNextStartedActivity().getAction());

        module.showToast();
        assertEquals("海信支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getEsInfoResolvesTheBuildInfo() {
        RecordingPromise promise = new RecordingPromise();
        module.getEsInfo(promise);
        EsMap info = (EsMap) promise.resolved;
        assertEquals(BuildConfig.ES_KIT_BUILD_TAG_COUNT, info.get("version"));
        assertEquals("dradelor.sdk.support.common.pay", info.get("packageName"));
        assertEquals(BuildConfig.ES_KIT_BUILD_TAG_ID, info.get("commitId"));
    }

    /** The engine's current screen: an activity that runs a JS app. */
    private Activity currentActivity() {
        // A fresh activity is set up and the engine is started on it with the app package that
        // initPaySDK was given.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EsCoreManager.getInstance().init(app, "app", "key");
        EsCoreManager.getInstance().setSdkId("sdk");
        EsData data = new EsData();
        data.setAppPackage("es.com.hanzidegushi.tv");
        EsCoreManager.getInstance().start(activity, data, new EsViewController.Callback() {
            @Override
            public void onEsViewCreated(View view) {
            }

            @Override
            public void onControllerCreated(EsViewController controller) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(EsException e) {
            }
        });
        // The module only sees the activity once EsProxy reports it as the module's current one.
        await(() -> EsProxy.get().getCurrentActivity(module) == activity);
        return activity;
    }

    private LocalServer.Request last(String path) {
        List<LocalServer.Request> requests = server.received(path);
        // Latest request recorded on that path; this throws if none was made.
        return requests.get(requests.size() - 1);
    }

    /** The latest event of that name the module sent to JS, or null. */
    private EsMap lastEvent(String name) {
        EsMap found = null;
        for (EsProxy.NativeEvent event : EsProxy.get().getNativeEvents()) {
            // Later events of the same name overwrite earlier ones, so the newest wins.
            if (event.module == module && event.name.equals(name)) {
                found = (EsMap) event.data;
            }
        }
        return found;
    }

    private EsMap awaitEvent(String name) {
        await(() -> lastEvent(name) != null);
        return lastEvent(name);
    }
}
