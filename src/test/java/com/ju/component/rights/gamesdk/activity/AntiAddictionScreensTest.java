/*
 * Runs the real-name and reminder screens through the SDK paths that open them, on the
 * GameSdkTestSupport setup with a signed-in user who has not yet verified. openRealNamePage calls
 * checkCertification, runs the looper until a start is queued and builds that activity. The
 * callback stores each success as its Boolean and each failure as text with the code, so tests
 * compare one ordered list. Real-name records are added through PayServices while the page polls,
 * and await drives the main looper until the page reacts.
 */
package com.ju.component.rights.gamesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.ju.component.rights.gamesdk.service.AntiAddServiceTest;

import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.sdk.entry.GameSdk;
import callback.Callback;
import dradelor.sdk.support.common.pay.R;
import standin.PayServices;

/**
 * The anti-addiction screens: real-name verification (opened by GameSdk.checkCertification) and the
 * reminder (opened by AntiAddService).
 */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionScreensTest extends GameSdkTestSupport {

    @Test
    public void realNameActivityPollsTheRealInfoAndTellsTheCallerOfAnUnderAgeUser() throws Exception {
        List<Object> outcomes = new CopyOnWriteArrayList<>();
        RealNameActivity page = openRealNamePage(outcomes);
        // For an unverified user, checkCertification reports failure code 1 by the time the page
        // is opened.
        assertEquals(List.of("failure 1"), outcomes);
        await(() -> ((ImageView) page.findViewById(R.id.image_qr)).getDrawable() != null);
        // The QR for real-name verification is requested with type 16.
        assertEquals("16", last("/qrConvert/genShortUrl").param("type"));

        // Registers the user as verified at age 16, under 18, which the page's polling then picks
        // up.
        PayServices.addRealName(String.valueOf(user.customerId), "110101200901010011", 16);
        await(() -> page.findViewById(R.id.suc_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.qr_layout).getVisibility());
        assertEquals(app.getString(R.string.text_limit), text(page, R.id.text_tips));
        page.findViewById(R.id.btn_confirm).performClick();
        // Confirming the minor result reports false to the original callback and closes the page.
        assertEquals(List.of("failure 1", false), outcomes);
        assertTrue(page.isFinishing());

        // Verified and under 18, the check itself now tells the caller.
        GameSdk.getInstance().checkCertification(callback(outcomes));
        // The third outcome comes from the second check, after the user is verified.
        await(() -> outcomes.size() == 3);
        assertEquals(false, outcomes.get(2));
    }

    @Test
    public void realNameActivityShowsTheAdultTipAndOpensTheRequirement() throws Exception {
        RealNameActivity page = openRealNamePage(new CopyOnWriteArrayList<>());
        page.findViewById(R.id.btn_requirment).performClick();
        // The requirement button starts RequirementActivity from the page itself.
        Intent requirement = shadowOf(page).getNextStartedActivity();
        assertEquals(RequirementActivity.class.getName(), requirement.getComponent().getClassName());

        // Age 30 switches the tip to the no-limit text.
        PayServices.addRealName(String.valueOf(user.customerId), "110101199001010011", 30);
        await(() -> app.getString(R.string.text_no_limit).equals(text(page, R.id.text_tips)));
        page.findViewById(R.id.btn_confirm).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void realNameActivityShowsTheUsersAvatarOutlined() {
        // Waits for onDetailInfoReady before opening the page whose avatar is checked.
        await(() -> detailReady);
        ImageView avatar = openRealNamePage(new CopyOnWriteArrayList<>()).findViewById(R.id.image_user);
        await(avatar::getClipToOutline);
        // the stand-in's placeholder, not default_acc
        assertEquals(0xFFEF6C00, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(8, 8));
    }

    @Test
    public void backBeforeVerifyingSendsTheExitBroadcast() {
        RealNameActivity page = openRealNamePage(new CopyOnWriteArrayList<>());
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        // The exit broadcast is the last one the application sent, and it is limited to this app's
        // package.
        Intent exit = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.hisense.hitvgame.sdk.exitApp", exit.getAction());
        assertEquals(app.getPackageName(), exit.getPackage());
    }

    @Test
    public void reminderActivityShowsItsMessageAndRestartsTheAppOnLeaving() {
        // Starting the service queues the reminder activity's intent on the application, carrying
        // the reminder text.
        AntiAddServiceTest.start(23);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<ReminderActivity> page = Robolectric.buildActivity(ReminderActivity.class, intent).setup();
        assertEquals(intent.getStringExtra("reminder"), text(page.get(), R.id.text_reminder));
        page.get().findViewById(R.id.btn_confirm).performClick();
        assertTrue(page.get().isFinishing());

        SecurityManager before = System.getSecurityManager();
        // Allows every permission but turns System.exit into a SecurityException, so the test sees
        // the exit status without the JVM stopping.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Tearing down the confirmed page is what reaches System.exit, with status 0.
            page.pause().stop().destroy();
            fail("the app was not restarted");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally, so later tests run without the exit trap.
            System.setSecurityManager(before);
        }
        // A home-category intent was also started on the way out.
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    /** The real-name page as the SDK opens it: GameSdk.checkCertification for an unverified user. */
    private RealNameActivity openRealNamePage(List<Object> outcomes) {
        GameSdk.getInstance().checkCertification(callback(outcomes));
        // The start happens after the check, not inside it, so the looper runs until an intent is
        // queued; peeking leaves the intent for getNextStartedActivity to take.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return open(RealNameActivity.class, shadowOf(app).getNextStartedActivity());
    }

    private static Callback<Boolean> callback(List<Object> outcomes) {
        // A success stores the Boolean as reported, and a failure is stored as text with its code,
        // so both kinds fit in one ordered list.
        return new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean adult) {
                outcomes.add(adult);
            }

            @Override
            public void onFailure(int code, String message) {
                outcomes.add("failure " + code);
            }
        };
    }

}
