/*
 * Shows a QR code for paying the order held in PayUtils.currentOrder and waits for the payment to
 * be confirmed. onCreate records FAILED as the result, binds the views and calls startPay.
 * startPay fetches a payment URL, either by signing a form on a pool thread or through GameSdk,
 * and creates a PayPoller with this activity as its PayCallback. The URL reaches the main-looper
 * handler as message 101, which draws the QR and starts polling. Poller outcomes are posted back
 * to the main looper: success records SUCCESS and shows a result dialog that closes the page,
 * while errors and exhausted polling offer retry or back. onDestroy stops the poller.
 */
package com.ju.component.rights.gamesdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import account.AccountInfoManager;

import com.data.extanalysis.report.task.ThreadPoolManager;

import app.pay.api.PayApi;

import app.sdk.entry.GameSdk;

import poll.PayPoller;

import qrcode.QrCodeUtils;

import dradelor.sdk.support.common.pay.R;

import callback.Callback;

import sdk.pay.OutlineUtils;
import sdk.pay.PayUtils;
import sdk.pay.SdkLogger;

import dialogs.PayResultDialog;

import java.util.HashMap;
import java.util.UUID;

import listener.PayCallback;

/**
 * 用户扫码支付的界面，轮询支付结果，支付成功后提示并关闭界面
 */
public class PayQrActivity extends Activity implements PayCallback {

    private ImageView avatarView;
    private TextView nickNameView;
    private TextView goodsNameView;
    private TextView priceView;
    private ImageView qrView;
    /**
     * Price text of the current order, kept so the success dialog can show it.
     */
    private String price;
    /**
     * Created in startPay and stays null when there is no current order, which is why each use
     * checks it first.
     */
    private PayPoller poller;
    /**
     * Set to this in onCreate and handed to the PayPoller.
     */
    private Context context;
    /**
     * Last QR drawn by showQr; null when QR generation returned nothing.
     */
    private Bitmap qrBitmap;

    /**
     * Main-looper handler. Message 101 carries a payment URL String in obj from a pool thread or
     * an SDK callback, so the QR is drawn on the UI thread; a URL that arrives after the page is
     * destroyed is dropped, so polling does not start again.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101 && !isDestroyed()) {
                String url = (String) msg.obj;
                showQr(url);
            }
        }
    };

    /**
     * Does nothing when PayUtils.currentOrder is null, which leaves an empty page whose result is
     * still FAILED. Otherwise it starts the URL request first and creates the poller afterwards.
     * This order works because message 101 is handled on the main looper only after onCreate
     * returns, so showQr finds the poller already set.
     */
    private void startPay() {
        if (PayUtils.currentOrder != null) {
            // The poll type defaults to the order's flowType and is replaced by 1 on the
            // signed-form path. For example, flowType 3 with successCode 200 gives poller.start(1,
            // ...), and flowType 3 with any other code gives poller.start(3, ...).
            int type = PayUtils.currentOrder.flowType;
            if (PayUtils.successCode == 200) {
                requestPayOrder();
                type = 1;
            } else {
                requestPayUrl();
            }
            poller = new PayPoller(context);
            poller.start(type, PayUtils.currentOrder.tradeNum,
                    PayUtils.currentOrder.subTradeNo, this);

            nickNameView.setText(AccountInfoManager.getInstance().getNickName());
            if (!TextUtils.isEmpty(AccountInfoManager.getInstance().getIconUrl())) {
                // The avatar is requested only when its URL is known. Both outcomes are
                // posted to the main looper because the callback thread is not fixed.
                PayUtils.loadImageAsync(new Callback() {
                    public void setImage(final Bitmap bitmap) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (bitmap != null) {
                                    avatarView.setImageBitmap(bitmap);
                                    OutlineUtils.applyRoundedOutline(avatarView, 1,
                                            getResources().getDimensionPixelOffset(R.dimen.dimen_27));
                                } else {
                                    avatarView.setImageResource(R.drawable.default_acc);
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess(Object response) {
                        setImage((Bitmap) response);
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        SdkLogger.logDebug("header img error is ", errorMsg);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                avatarView.setImageResource(R.drawable.default_acc);
                            }
                        });
                    }
                }, AccountInfoManager.getInstance().getIconUrl());
            }
            // price is stored here for showPaySuccess, and goodsName is formatted into the
            // goods_name string resource.
            price = PayUtils.currentOrder.goodsPrice;
            goodsNameView.setText(getString(R.string.goods_name, PayUtils.currentOrder.goodsName));
            priceView.setText(price);
        }
    }

    /**
     * Runs on a ThreadPoolManager thread. Every field is put before signParams, so the signature
     * covers all of them, and sid gets a fresh random UUID on each call. An empty short URL sends
     * nothing, so this path draws no QR and starts no polling.
     */
    private void requestPayOrder() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "17");
                params.put("productName", PayUtils.currentOrder.goodsName);
                params.put("body", PayUtils.currentOrder.goodsDesc);
                params.put("totalFee", PayUtils.currentOrder.goodsPrice);
                params.put("thirdAppCallBack", PayUtils.currentOrder.notifyUrl);
                params.put("outTradeNo", PayUtils.currentOrder.tradeNum);
                params.put("accessToken", AccountInfoManager.getInstance().getToken());
                params.put("productCode", "game");
                params.put("customerId", AccountInfoManager.getInstance().getCustomerId());
                params.put("packageName", PayUtils.getAppPackageName());
                params.put("sid", UUID.randomUUID().toString());
                params.put("deviceId", PayUtils.getDeviceId());
                params = PayUtils.signParams(params);
                String url = PayApi.getInstance().genShortUrlForm(params);
                if (!TextUtils.isEmpty(url)) {
                    Message msg = Message.obtain();
                    msg.what = 101;
                    msg.obj = url;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Renders a square QR with both sides taken from dimen_490 and a dimen_2 margin. Polling
     * starts only once the bitmap exists; a null bitmap leaves the QR area blank and the poller
     * idle.
     */
    private void showQr(String url) {
        int width = getResources().getDimensionPixelOffset(R.dimen.dimen_490);
        int height = width;
        int margin = getResources().getDimensionPixelOffset(R.dimen.dimen_2);
        qrBitmap = QrCodeUtils.createQrBitmap(url, width, height, margin, false);
        if (qrBitmap != null) {
            qrView.setImageBitmap(qrBitmap);
            if (poller != null) {
                poller.startPolling();
            }
        }
    }

    /**
     * GameSdk resolves the URL for the current order. Only a non-empty URL is forwarded as message
     * 101. An empty URL or a failure is only logged, so the page then shows no QR.
     */
    private void requestPayUrl() {
        GameSdk.getInstance().getPayUrl(PayUtils.currentOrder, new Callback() {
            public void handleUrl(String url) {
                if (!TextUtils.isEmpty(url)) {
                    Message msg = Message.obtain();
                    msg.what = 101;
                    msg.obj = url;
                    handler.sendMessage(msg);
                } else {
                    SdkLogger.logDebug("requestPayUrl error, url is null");
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                SdkLogger.logDebug("requestPayUrl error, ", errorMsg);
            }

            @Override
            public void onSuccess(Object response) {
                handleUrl((String) response);
            }
        });
    }

    /**
     * The result is recorded before the dialog, so SDKActivity reads SUCCESS even if the page
     * closes some other way. The page finishes when the dialog is dismissed. If the page is
     * already finishing, neither the result nor the dialog is touched.
     */
    public void showPaySuccess() {
        setPayResult("SUCCESS");
        if (!isFinishing()) {
            PayResultDialog dialog = new PayResultDialog(this, getString(R.string.pay_suc), price);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    /**
     * Shows a full-screen dialog with a message and two buttons. An empty message, or one longer
     * than 100 characters, is replaced by the default prompt; for example, a 150-character server
     * error shows the default text instead. Back dismisses the dialog and finishes the page with
     * the last recorded result, which is FAILED unless success was reported. Retry restarts
     * polling on the existing poller and dismisses the dialog.
     */
    public void showPollTimeout(String msg) {
        if (isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(msg) || msg.length() > 100) {
            msg = "未查询到支付结果，是否继续等待";
        }
        if (!isFinishing()) {
            Dialog dialog = new Dialog(this, R.style.mydialog);
            dialog.show();
            // The dialog fills the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setContentView(R.layout.poll_arrive_max_view);
            final Button btn_back = dialog.findViewById(R.id.btn_back);
            Button btn_retry = dialog.findViewById(R.id.btn_retry);
            TextView txt_poll = dialog.findViewById(R.id.txt_poll);
            txt_poll.setText(msg);
            btn_retry.requestFocus();
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            btn_retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (poller != null) {
                        poller.startPolling();
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Stores the outcome under the payResult extra with RESULT_OK. SDKActivity maps SUCCESS or
     * TRADE_SUCCESS to a paid result and any other value to a failed one. Calls made once the page
     * is finishing are ignored, so the last recorded outcome stands.
     */
    public void setPayResult(String payResult) {
        if (isFinishing()) {
            return;
        }
        Intent resultIntent = new Intent();
        resultIntent.putExtra("payResult", payResult);
        setResult(RESULT_OK, resultIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_qr_layout);
        // FAILED is recorded first, so leaving the page before any success, such as through back,
        // still returns RESULT_OK with a failed outcome.
        setPayResult("FAILED");
        context = this;
        avatarView = findViewById(R.id.image_user);
        nickNameView = findViewById(R.id.text_nick_name);
        goodsNameView = findViewById(R.id.text_goods_name);
        priceView = findViewById(R.id.text_price);
        qrView = findViewById(R.id.image_qr);
        // startPay runs last because it writes into the views bound above.
        startPay();
    }

    @Override
    protected void onDestroy() {
        // The poller may be null when there was no current order; otherwise it is stopped here so
        // polling does not outlast the page.
        if (poller != null) {
            poller.stopPolling();
        }
        super.onDestroy();
    }

    @Override
    public void onPayQRScan(String url) {
    }

    /**
     * Poller callbacks are posted to the main looper, so the dialogs are built on the UI thread
     * whichever thread the poller calls from.
     */
    @Override
    public void onPaySuccess(String tradeNum) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showPaySuccess();
            }
        });
    }

    /**
     * Poll errors reuse the timeout dialog, which shows the error text when it is non-empty and at
     * most 100 characters long.
     */
    @Override
    public void onPayError(String tradeNum, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showPollTimeout(msg);
            }
        });
    }

    /**
     * The empty message makes showPollTimeout fall back to its default prompt.
     */
    @Override
    public void onPayMaxPollTimes(String tradeNum) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showPollTimeout("");
            }
        });
    }
}
