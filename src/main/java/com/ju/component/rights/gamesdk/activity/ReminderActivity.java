package com.ju.component.rights.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dradelor.sdk.support.common.pay.R;

import java.util.HashMap;

import sdk.pay.AnalyticsReporter;
import sdk.pay.PayUtils;

/**
 * Shows a reminder text passed in the "reminder" intent extra, with a confirm button that closes
 * the page. When created, it reports a page event with curpagetype 1 and a showduration of 0.
 * Closing the page by any route calls PayUtils.restartApp from onDestroy.
 */
public class ReminderActivity extends Activity implements View.OnClickListener {
    private String reminderText;
    private Button confirmButton;

    @Override
    public void onClick(View view) {
        if (view.equals(confirmButton)) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminder_layout);
        Intent intent = getIntent();
        if (intent != null) {
            // Without an intent or this extra, reminderText stays null and the text view shows
            // nothing.
            reminderText = intent.getStringExtra("reminder");
        }
        TextView reminderTextView = findViewById(R.id.text_reminder);
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.requestFocus();
        reminderTextView.setText(reminderText);
        confirmButton.setOnClickListener(this);

        // showduration	显示时长，毫秒级别
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("eventcode", "200002");
        paramsMap.put("curpagetype", "1");
        paramsMap.put("curpageid", "-1");
        paramsMap.put("showduration", "0");
        AnalyticsReporter.getInstance().reportEventImmediately(paramsMap);
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, whether the page was closed through confirm or back.
        PayUtils.restartApp();
        super.onDestroy();
    }
}
