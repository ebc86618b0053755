package com.ju.component.rights.gamesdk.activity;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import account.AccountInfoManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.sdk.entry.GameSdk;
import com.ju.lib.datareport.ReportManager;
import listener.PayListener;
import sdk.pay.AnalyticsReporter;
import sdk.pay.PayUtils;
import standin.AccountSignOnProvider;
import standin.LocalServer;

/**
 * What the game SDK's screen tests share: the stand-in server, the account app with a signed-in
 * user, and GameSdk initialised in limit mode. The licence check always refuses here, so the tests
 * begin in the state a passed check leaves (PayUtils.initialized).
 */
public abstract class GameSdkTestSupport {
    protected static final String ACCOUNT_APP = "com.hisense.hitv.hicloud.account";
    protected static final String PAYMENT_APP = "com.hisense.hitv.payment";

    protected LocalServer server;
    protected Application app;
    protected AccountSignOnProvider.User user;
    protected final List<Integer> payResults = new CopyOnWriteArrayList<>();
    protected volatile boolean detailReady;
    private final PayListener listener = new PayListener() {
        @Override
        public Handler getCallbackHandler() {
            return null;
        }

        @Override
        public void onPayResult(int payResult) {
            payResults.add(payResult);
        }

        @Override
        public void onTokenInfoReady(boolean loggedIn) {
        }

        @Override
        public void onDetailInfoReady() {
            detailReady = true;
        }
    };

    @Before
    public void setUpSdk() {
        server = LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        install(ACCOUNT_APP);
        Robolectric.setupContentProvider(AccountSignOnProvider.class, ACCOUNT_APP);
        GameSdk.getInstance().registerListener(listener);
        GameSdk.getInstance().init(app, 200);
        PayUtils.initialized = true;
        user = AccountSignOnProvider.signIn(app, "Lily", null);
        // a token or anonymous lookup still on the pool may land after the sign-in: wait for this user's token
        await(() -> GameSdk.getInstance().isLoggedIn() && user.token.equals(AccountInfoManager.getInstance().getToken()));
    }

    @After
    public void tearDownSdk() {
        AccountSignOnProvider.signOut(app);
        // the anonymous lookup the sign-out starts must land here, not after the next test's sign-in
        await(() -> !TextUtils.isEmpty(AccountInfoManager.getInstance().getToken())
                && !user.token.equals(AccountInfoManager.getInstance().getToken()));
        GameSdk.getInstance().unregisterListener(listener);
        GameSdk.getInstance().release();
        PayUtils.initialized = false;
        // The report SDK keeps this test's application and database in singletons; the screens'
        // reports must not reach a later test.
        ReflectionHelpers.setField(AnalyticsReporter.getInstance(), "reporter", null);
        ReflectionHelpers.setStaticField(ReportManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.ju.lib.datareport.ReportDatabase"), "instance", null);
    }

    protected void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String text(Object owner, int id) {
        TextView view = owner instanceof Activity ? ((Activity) owner).findViewById(id)
                : ((Dialog) owner).findViewById(id);
        return view.getText().toString();
    }

    protected LocalServer.Request last(String path) {
        List<LocalServer.Request> requests = server.received(path);
        return requests.get(requests.size() - 1);
    }

    /** The text of the QR code an ImageView shows. */
    protected static String decodeQr(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    protected static Dialog awaitDialog() {
        Dialog before = ShadowDialog.getLatestDialog();
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the main looper, 100 ms of its clock at a time, until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertFalse("timed out", System.currentTimeMillis() > end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
