package com.ju.component.rights.gamesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import account.AccountInfoManager;

import com.data.extanalysis.report.task.ThreadPoolManager;

import app.pay.api.PayApi;

import dradelor.sdk.support.common.pay.R;

import java.util.HashMap;

import sdk.pay.PayUtils;

import trade.model.ContactList;

/**
 * Shows rule text loaded from the server when the page is created; it is opened from
 * RealNameActivity's requirement button. loadProtocolContent runs on a pool thread, queries rich
 * text for the scene code, and posts the HTML to the main looper for the text view.
 */
public class RequirementActivity extends Activity {

    private TextView contentView;
    private String content;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Builds the request from device, account and app details. From the reply it takes the first
     * non-null contact whose name equals the scene code and uses that contact's phone field as the
     * HTML body. With no reply, no match or an empty body, nothing is posted, so the text view
     * keeps its layout content.
     */
    private void loadProtocolContent() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("sceneCode", "PREVENT_GAME_ADDITION");
                params.put("deviceId", PayUtils.getDeviceId());
                params.put("customerId", AccountInfoManager.getInstance().getCustomerId());
                params.put("subscriberId", AccountInfoManager.getInstance().getSubscriberId());
                params.put("accessToken", AccountInfoManager.getInstance().getToken());
                params.put("appVersion", PayUtils.getVersionName());
                params.put("appPackageName", PayUtils.getAppPackageName());

                ContactList contactList = PayApi.getInstance().queryRichText(params);
                if (contactList != null && contactList.getContacts() != null && contactList.getContacts().size() > 0) {
                    for (ContactList.Contact item : contactList.getContacts()) {
                        if (null != item && TextUtils.equals(item.getName(), "PREVENT_GAME_ADDITION")) {
                            // content is assigned before the post, so the posted runnable reads
                            // the value set here.
                            content = item.getPhone();
                            break;
                        }
                    }
                }

                if (!TextUtils.isEmpty(content)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Html.fromHtml turns the fetched markup into styled text before it is
                            // displayed.
                            contentView.setText(Html.fromHtml(content));
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.requirment_layout);
        contentView = findViewById(R.id.protocol_content);
        loadProtocolContent();
    }
}
