package com.ju.component.rights.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import account.AccountInfoManager;

import app.sdk.entry.GameSdk;

import dradelor.sdk.support.common.pay.R;

import java.io.IOException;

import sdk.pay.PayUtils;
import sdk.pay.SdkLogger;

/**
 * Acts as a relay chosen by the int extra REQUEST. A value of 2 opens the pay page, 4 opens a
 * security page by intent action, and 3 shows an ad image for 3 seconds. Any other value,
 * including a missing extra, finishes the page at once. Results from the pay and security pages
 * come back in onActivityResult, which reports the pay outcome to GameSdk or refreshes the
 * customer details, then finishes.
 */
public class SDKActivity extends Activity {

    private ImageView imageView;
    private Intent requestIntent;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                finish();
            }
        }
    };

    /**
     * Request code 4 ties the reply to the customer refresh in onActivityResult; a failed launch
     * is only logged.
     */
    private void openSecurityPage() {
        Intent intent = new Intent();
        intent.setAction("com.ju.my.ui.SecurityActivity");
        try {
            startActivityForResult(intent, 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PayQrActivity is started for result with code 2 only when the payment package is installed;
     * otherwise the market detail page for that package is opened.
     */
    private void openPayPage() {
        if (PayUtils.isPackageInstalled("com.hisense.hitv.payment")) {
            Intent in = new Intent();
            in.setClass(this, PayQrActivity.class);
            try {
                startActivityForResult(in, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PayUtils.openMarketDetail(this, "com.hisense.hitv.payment");
        }
    }

    /**
     * The image is read from the path in adFilePath. A load error is only logged, and the page
     * still finishes after 3000 ms. Any pending message 1 is removed first, so only one finish
     * timer runs.
     */
    private void showAd() {
        String adFilePath = requestIntent.getStringExtra("adFilePath");
        try {
            Bitmap bitmap = PayUtils.loadBitmapFromFile(adFilePath);
            imageView.setImageBitmap(bitmap);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkLogger.logInfo("onActivityResult requestCode is ", requestCode,
                " resultCode is ", resultCode);
        // Pay outcomes map to notifyPayResult as follows: RESULT_OK with payResult SUCCESS or
        // TRADE_SUCCESS gives 1, RESULT_OK with another value or no data gives 2, and any other
        // result code gives 3. For example, PayQrActivity closed from its timeout dialog returns
        // RESULT_OK with FAILED, which gives 2.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if ("SUCCESS".equals(data.getStringExtra("payResult")) ||
                            "TRADE_SUCCESS".equals(data.getStringExtra("payResult"))) {
                        GameSdk.getInstance().notifyPayResult(1);
                    } else {
                        GameSdk.getInstance().notifyPayResult(2);
                    }
                } else {
                    GameSdk.getInstance().notifyPayResult(2);
                }
            } else {
                GameSdk.getInstance().notifyPayResult(3);
            }
        } else if (requestCode == 4) {
            AccountInfoManager.getInstance().refreshCustomerDetail(null);
        }
        // The relay finishes after every result, whatever the request code.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout);
        imageView = findViewById(R.id.imageView);
        requestIntent = getIntent();
        int state = requestIntent.getIntExtra("REQUEST", 0);
        SdkLogger.logDebug("SDKActivity state is ", state);
        switch (state) {
            case 2:
                openPayPage();
                break;
            case 4:
                openSecurityPage();
                break;
            case 3:
                showAd();
                break;
            default:
                SdkLogger.logDebug("SDKActivity not state , finish page");
                finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
