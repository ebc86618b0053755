/*
 * Sends analytics events in the background: each report call hands the caller's map to a shared
 * thread pool, where common device, account, version and session fields are added before the
 * lazily built Reporter sends it. The two public methods differ only in calling report or
 * reportDirect on that Reporter. The single shared instance and its one Reporter serve every
 * caller.
 */
package sdk.pay;

import com.ju.lib.datareport.Reporter;
import com.ju.lib.datareport.ReportManager;
import account.AccountInfoManager;
import com.data.extanalysis.report.task.ThreadPoolManager;

import java.util.HashMap;
import java.util.UUID;

public class AnalyticsReporter {
    private static AnalyticsReporter instance = new AnalyticsReporter();

    public static AnalyticsReporter getInstance() {
        return instance;
    }

    private Reporter reporter;

    /**
     * Built on first use, once the game SDK has set the context and device id; until then this
     * throws, and the caller's report is dropped.
     */
    private synchronized Reporter reporter() {
        if (reporter == null) {
            reporter = ReportManager.getInstance(PayUtils.context, PayUtils.getDeviceId(), PayUtils.getVersionCode())
                    .getReporter("YOUR_REPORT_APP_ID");
        }
        return reporter;
    }

    private HashMap<String, String> fillCommonFields(HashMap<String, String> params) {
        // A null map is replaced with an empty one; otherwise the caller's own map is filled in
        // place and returned, and any common keys it already held are overwritten.
        if (params == null) {
            params = new HashMap<>();
        }

        String eventcode = params.get("eventcode");

        // Splits the code after its third character, so "ABC123" gives eventType "ABC" and
        // eventPos "123"; the code needs at least three characters for substring to succeed.
        if (eventcode != null) {
            params.put("eventType", eventcode.substring(0, 3));
            params.put("eventPos", eventcode.substring(3));
        }

        // 填写其它共用字段
        params.put("eventtime", String.valueOf(System.currentTimeMillis()));
        params.put("deviceid", PayUtils.getDeviceId());
        params.put("customerid", AccountInfoManager.getInstance().getCustomerId());
        params.put("subscriberid", AccountInfoManager.getInstance().getSubscriberId());
        params.put("appversionname", PayUtils.getVersionName());
        params.put("appversioncode", PayUtils.getVersionCode());
        // A fresh random id per event: 32 hex characters once the dashes are stripped.
        params.put("sessionid", UUID.randomUUID().toString().replace("-", ""));
        params.put("logstamp", "132");

        params.put("version", "1.0");
        params.put("productcode", "5");
        params.put("devicemsg", PayUtils.getDeviceModel());
        return params;
    }

    public void reportEvent(final HashMap<String, String> params) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Filling happens on the pool thread after reportEvent has returned, so eventtime
                // is the send time rather than the call time.
                HashMap<String, String> fields = fillCommonFields(params);

                try {
                    reporter().report(fields);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void reportEventImmediately(final HashMap<String, String> params) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> fields = fillCommonFields(params);

                try {
                    reporter().reportDirect(fields);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
