/*
 * Drives the pay screens through the SDK entry points: SDKActivity as a hub that routes by
 * request, PayQrActivity with its QR and status polling, the ad page with its timed close, and
 * RequirementActivity with rich text. A plain Activity acts as the game; GameSdk queues an intent
 * on it, and open builds that intent into the next screen. Pay results reach payResults through
 * the listener registered in GameSdkTestSupport. Requests to the local server are read back with
 * last() to check the parameters the screens sent.
 */
package com.ju.component.rights.gamesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Html;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import app.sdk.entry.GameSdk;
import dialogs.PayResultDialog;
import dradelor.sdk.support.common.pay.R;
import standin.LocalServer;
import standin.PayServices;
import trade.model.PayParamsInfo;

/**
 * The game SDK's pay screens, each opened as the SDK opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSdkScreensTest extends GameSdkTestSupport {

    @Test
    public void sdkActivityOpensThePayPageTheSecurityPageAndTheAd() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GameSdk.getInstance().toPayPage(game, order("T-1"));
        SDKActivity hub = open(SDKActivity.class, shadowOf(game).getNextStartedActivity());
        // Without the payment app installed, the hub opens an app-store details link for it
        // instead of the pay page.
        assertEquals("himarket://details?id=" + PAYMENT_APP, shadowOf(hub).getNextStartedActivity().getDataString());

        // Once the app is installed, the same call opens PayQrActivity for a result with request
        // code 2.
        install(PAYMENT_APP);
        GameSdk.getInstance().toPayPage(game, order("T-2"));
        hub = open(SDKActivity.class, shadowOf(game).getNextStartedActivity());
        ShadowActivity.IntentForResult pay = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(PayQrActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(2, pay.requestCode);
        // A SUCCESS result makes the hub report 1 to the pay listener and finish.
        shadowOf(hub).receiveResult(pay.intent, Activity.RESULT_OK, new Intent().putExtra("payResult", "SUCCESS"));
        assertEquals(List.of(1), payResults);
        assertTrue(hub.isFinishing());

        // bindPhone goes through the hub to the security page, opened by action with request code
        // 4.
        GameSdk.getInstance().bindPhone(game);
        hub = open(SDKActivity.class, shadowOf(game).getNextStartedActivity());
        ShadowActivity.IntentForResult security = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals("com.ju.my.ui.SecurityActivity", security.intent.getAction());
        assertEquals(4, security.requestCode);
        // Counting detail requests first lets the test see that returning from the security page,
        // even cancelled, fetches the customer info again.
        int detailRequests = server.received("/api/v1.0/customer/getCustomerInfo").size();
        shadowOf(hub).receiveResult(security.intent, Activity.RESULT_CANCELED, null);
        await(() -> server.received("/api/v1.0/customer/getCustomerInfo").size() > detailRequests);

        File ad = new File(app.getCacheDir(), "ad.png");
        try (FileOutputStream out = new FileOutputStream(ad)) {
            // An 8 by 8 PNG written to the cache gives the ad page a real file to show.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Request 3 opens the ad page directly with the image path.
        hub = open(SDKActivity.class, new Intent(app, SDKActivity.class).putExtra("REQUEST", 3)
                .putExtra("adFilePath", ad.getPath()));
        assertNotNull(((ImageView) hub.findViewById(R.id.imageView)).getDrawable());
        // 2900 ms and then 200 ms bracket the close: the page is still open just before three
        // seconds and finishing just after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(hub.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(hub.isFinishing());
    }

    @Test
    public void adPageWithoutAPathStillClosesAfterThreeSeconds() {
        // Without adFilePath, the page still finishes after three seconds.
        SDKActivity hub = open(SDKActivity.class, new Intent(app, SDKActivity.class).putExtra("REQUEST", 3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(hub.isFinishing());
    }

    @Test
    public void payQrActivityPollsUntilPaidAndReturnsThePayResult() throws Exception {
        // Waits for the detail info, so the nickname is filled in when the page opens.
        await(() -> detailReady);
        PayQrActivity page = openPayPage("T-100");
        assertEquals("Lily", text(page, R.id.text_nick_name));
        assertEquals(app.getString(R.string.goods_name, "Gold"), text(page, R.id.text_goods_name));
        assertEquals("6.00", text(page, R.id.text_price));
        await(() -> ((ImageView) page.findViewById(R.id.image_qr)).getDrawable() != null);
        // Decodes the QR bitmap and checks that it holds a short URL from the QR conversion
        // service.
        assertTrue(decodeQr(page.findViewById(R.id.image_qr)).startsWith("https://portal-qrconvert.vendor.example/s/"));
        LocalServer.Request shortUrl = last("/qrConvert/genShortUrl");
        // The pay QR uses type 17 and passes the trade number.
        assertEquals("17", shortUrl.param("type"));
        assertEquals("T-100", shortUrl.param("outTradeNo"));

        // Unpaid, the poller runs out and the max-poll dialog offers retry.
        Dialog maxPoll = awaitDialog();
        // The dialog appears only after polling ends unpaid, and its text is the fixed max-poll
        // prompt.
        assertEquals("未查询到支付结果，是否继续等待", text(maxPoll, R.id.txt_poll));
        assertEquals("T-100", last("/payorder/query/queryPayStatus").param("outTradeNo"));
        // The order is marked paid before retry, so the next poll finds it paid.
        PayServices.markPaid("T-100");
        maxPoll.findViewById(R.id.btn_retry).performClick();

        Dialog result = awaitDialog();
        assertTrue(result instanceof PayResultDialog);
        // The page's result is already RESULT_OK with payResult SUCCESS while the result dialog is
        // still showing.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("SUCCESS", shadowOf(page).getResultIntent().getStringExtra("payResult"));
        result.dismiss();
        // The looper is idled after dismissing, before the page is checked for finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void backFromTheMaxPollDialogLeavesTheOrderFailed() {
        PayQrActivity page = openPayPage("T-200");
        Dialog maxPoll = awaitDialog();
        // Back on the max-poll dialog finishes the page with payResult FAILED.
        maxPoll.findViewById(R.id.btn_back).performClick();
        assertTrue(page.isFinishing());
        assertEquals("FAILED", shadowOf(page).getResultIntent().getStringExtra("payResult"));
    }

    @Test
    public void requirementActivityShowsTheRichTextOfItsScene() {
        String html = "<p>每日<b>22:00-8:00</b>不可游戏</p>";
        // Registers rich text for the scene code that the requirement page is then expected to
        // request.
        PayServices.setRichText("PREVENT_GAME_ADDITION", html);
        Activity page = open(RequirementActivity.class, new Intent(app, RequirementActivity.class));
        // Html.fromHtml gives the plain text the content view shows.
        await(() -> Html.fromHtml(html).toString().equals(text(page, R.id.protocol_content)));
        assertEquals("PREVENT_GAME_ADDITION", last("/api/v1.1.0/layoutApi/getRichText").param("sceneCode"));
    }

    /** The pay page as the SDK opens it: GameSdk.toPayPage, then SDKActivity for a result. */
    private PayQrActivity openPayPage(String tradeNum) {
        // Installing the payment app makes the hub open the pay page rather than the store link.
        install(PAYMENT_APP);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GameSdk.getInstance().toPayPage(game, order(tradeNum));
        SDKActivity hub = open(SDKActivity.class, shadowOf(game).getNextStartedActivity());
        // The hub starts the pay page for a result, and the test builds that same intent.
        return open(PayQrActivity.class, shadowOf(hub).getNextStartedActivityForResult().intent);
    }

    private static PayParamsInfo order(String tradeNum) {
        // Orders differ only in trade number, and the tests match server requests to an order by
        // that number.
        PayParamsInfo order = new PayParamsInfo();
        order.appName = "Game";
        order.tradeNum = tradeNum;
        order.goodsName = "Gold";
        order.goodsDesc = "100 gold";
        order.goodsPrice = "6.00";
        order.goodsCount = "1";
        order.notifyUrl = "https://game.example/notify";
        order.flowType = 1;
        return order;
    }

}
