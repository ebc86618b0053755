/*
 * Runs a real-name verification page that shows the account's nickname and avatar, plus a QR code
 * built from a signed short URL. It then checks the verification status until the server returns a
 * result. onCreate records the start time, binds the views, loads user info and requests the QR on
 * a pool thread. Once the QR bitmap exists, the elapsed time is reported and message 1 is
 * scheduled. Message 1 queries the status on a pool thread and either reschedules itself after 10
 * seconds or stores authResult, sets RESULT_OK and sends message 2, which swaps the QR panel for
 * the result panel. Pressing back before a result broadcasts an exit request.
 */
package com.ju.component.rights.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import account.AccountInfoManager;

import com.data.extanalysis.report.task.ThreadPoolManager;

import app.pay.api.PayApi;

import qrcode.QrCodeUtils;

import dradelor.sdk.support.common.pay.R;

import callback.Callback;

import sdk.pay.AnalyticsReporter;
import sdk.pay.OutlineUtils;
import sdk.pay.PayUtils;

import trade.model.OrderList;
import model.RealNameCallback;

import broadcast.LocalBroadcastHelper;

import java.util.HashMap;

public class RealNameActivity extends Activity {

    private Button requirementButton;
    private ImageView avatarView;
    private TextView nickNameView;
    private RelativeLayout qrLayout;
    private RelativeLayout successLayout;
    private ImageView qrView;
    private TextView tipsView;
    private Button confirmButton;
    private Bitmap qrBitmap;
    /**
     * Set to this in onCreate; the handler treats null as not yet created.
     */
    private RealNameActivity activity;
    /**
     * Written by the status check on a pool thread. A non-null value with a non-empty title marks
     * verification as done, and both the back-key handling and message 2 read it.
     */
    private OrderList.OrderItem authResult;
    // 记录页面的显示时长，精确到毫秒级别
    private long startTime = 0;
    /**
     * Time the QR bitmap was produced, on the same millisecond clock as startTime.
     */
    private long qrShownTime = 0;

    /**
     * Drops every message once the page is finishing or destroyed, so a pending status check or
     * result does nothing after the page closes. Message 1 starts a status query. Message 2 shows
     * the result, using authResult's count as the age, or 0 when authResult is null.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    checkAuthStatus();
                    break;
                case 2:
                    int age = 0;
                    if (authResult != null) {
                        age = authResult.getCount();
                    }
                    showAuthResult(age);
                    break;
                default:
                    break;
            }
        }
    };

    private void initViews() {
        requirementButton = findViewById(R.id.btn_requirment);
        avatarView = findViewById(R.id.image_user);
        nickNameView = findViewById(R.id.text_nick_name);
        qrView = findViewById(R.id.image_qr);
        tipsView = findViewById(R.id.text_tips);
        confirmButton = findViewById(R.id.btn_confirm);
        qrLayout = findViewById(R.id.qr_layout);
        successLayout = findViewById(R.id.suc_layout);
        requirementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent();
                in.setClass(RealNameActivity.this, RequirementActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
            }
        });
    }

    /**
     * Hides the QR panel, shows the result panel and puts focus on confirm. An age under 18
     * selects the limit text, and on confirm it notifies PayUtils.realNameListener through
     * onUnderAge before finishing; an age of 18 or more just finishes. Example: count 16 gives
     * text_limit, onUnderAge(16), then finish, while count 18 gives text_no_limit, then finish.
     */
    private void showAuthResult(int age) {
        qrLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        confirmButton.requestFocus();
        if (age < 18) {
            tipsView.setText(getString(R.string.text_limit));
        } else {
            tipsView.setText(getString(R.string.text_no_limit));
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (age < 18) {
                    // 未成年用户：告知发起实名校验的一方
                    RealNameCallback.Listener listener = PayUtils.realNameListener;
                    if (listener != null) {
                        listener.onUnderAge(age);
                    }
                }
                finish();
            }
        });
    }

    // showduration	显示时长，毫秒级别
    private void reportDuration(long showduration) {
        // Sends a page-display event at once with curpagetype 2. The duration is written as a
        // decimal string, so startTime 1000 and qrShownTime 3500 give showduration "2500".
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("eventcode", "200002");
        paramsMap.put("curpagetype", "2");
        paramsMap.put("curpageid", "-1");
        paramsMap.put("showduration", "" + showduration);
        AnalyticsReporter.getInstance().reportEventImmediately(paramsMap);
    }

    /**
     * The avatar is requested only when its URL is known. Both callbacks post to the main looper
     * before touching the view.
     */
    private void loadUserInfo() {
        nickNameView.setText(AccountInfoManager.getInstance().getNickName());
        if (!TextUtils.isEmpty(AccountInfoManager.getInstance().getIconUrl())) {
            PayUtils.loadImageAsync(new Callback() {
                @Override
                public void onSuccess(Object response) {
                    setImage((Bitmap) response);
                }

                @Override
                public void onFailure(int failedErrorCode, String failedError) {
                    Log.i("PayQrActivity", "error is " + failedError);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            avatarView.setImageResource(R.drawable.default_acc);
                        }
                    });
                }

                public void setImage(final Bitmap bitmap) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null) {
                                avatarView.setImageBitmap(bitmap);
                                OutlineUtils.applyRoundedOutline(avatarView, 1,
                                        getResources().getDimensionPixelOffset(R.dimen.dimen_25));
                            } else {
                                avatarView.setImageResource(R.drawable.default_acc);
                            }
                        }
                    });
                }
            }, AccountInfoManager.getInstance().getIconUrl());
        }
    }

    /**
     * The QR panel is shown and the result panel hidden before the request, so the page starts in
     * its waiting state.
     */
    private void showQrLayout() {
        qrLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);
        requestQrCode();
    }

    /**
     * The whole chain runs on a pool thread: it builds and signs the parameters, fetches the short
     * URL, and renders the bitmap with sides from dimen_522 truncated to int. Only the
     * setImageBitmap call is posted to the main looper. An empty URL or a null bitmap ends the
     * chain with no QR, no duration report and no status checks.
     */
    private void requestQrCode() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "16");
                params.put("customerId", AccountInfoManager.getInstance().getCustomerId());
                params.put("accessToken", AccountInfoManager.getInstance().getToken());
                params.put("packageName", PayUtils.getAppPackageName());
                params.put("productCode", "HGAME");
                params.put("bizId", PayUtils.bizId);
                // Signing comes after every field is set.
                params = PayUtils.signParams(params);
                String url = PayApi.getInstance().genShortUrlForm(params);
                if (!TextUtils.isEmpty(url)) {
                    int width = (int) getResources().getDimension(R.dimen.dimen_522);
                    int height = width;
                    int margin = getResources().getDimensionPixelOffset(R.dimen.dimen_2);
                    qrBitmap = QrCodeUtils.createQrBitmap(url, width, height, margin, false);
                    if (qrBitmap != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                qrView.setImageBitmap(qrBitmap);
                            }
                        });
                        // The duration is measured when the bitmap is ready, which can be before
                        // the posted runnable puts it on screen.
                        qrShownTime = System.currentTimeMillis();
                        reportDuration(qrShownTime - startTime);
                        // Status checking begins only after a QR exists.
                        scheduleStatusCheck();
                    }
                }
            }
        });
    }

    /**
     * Removing any pending message 1 first means repeated calls leave a single check queued, and
     * each call restarts the 10000 ms wait. It is called from pool threads, which Handler message
     * sending allows.
     */
    private void scheduleStatusCheck() {
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        handler.sendEmptyMessageDelayed(1, 10000);
    }

    /**
     * Queries on a pool thread. A non-null result with a non-empty title counts as done: RESULT_OK
     * is set and message 2 shows the result. Anything else, including a null reply, schedules
     * another check 10 seconds later, so checks continue until a result arrives or onDestroy
     * clears the queue.
     */
    private void checkAuthStatus() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                authResult = PayApi.getInstance().queryRealInfo();
                if (authResult != null && !TextUtils.isEmpty(authResult.getTitle())) {
                    activity.setResult(Activity.RESULT_OK);
                    // 切换view显示认证结果
                    handler.sendEmptyMessage(2);
                } else {
                    scheduleStatusCheck();
                }
            }
        });
    }

    /**
     * Only the back key's down event is intercepted, and only while no completed result is stored.
     * In that case an exit action is sent through the local broadcast helper, the page finishes,
     * and the key is consumed. After a result, back is handled normally.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (authResult == null || TextUtils.isEmpty(authResult.getTitle())) {
                        LocalBroadcastHelper instance = LocalBroadcastHelper.getInstance(this);
                        Intent exitIntent = new Intent();
                        exitIntent.setAction("com.hisense.hitvgame.sdk.exitApp");
                        instance.sendBroadcast(exitIntent);
                        finish();
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The start time is taken before the layout is inflated, so the reported duration covers
        // the whole setup.
        startTime = System.currentTimeMillis();
        // Must be set before any message can arrive, because the handler ignores messages while
        // activity is null.
        activity = this;
        setContentView(R.layout.real_name_layout);
        initViews();
        loadUserInfo();
        showQrLayout();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending status check, result message and posted runnable on
        // this handler.
        handler.removeCallbacksAndMessages(null);
        // The QR bitmap is recycled only if it was created and has not been recycled already.
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
        }
        super.onDestroy();
    }
}
