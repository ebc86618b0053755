/*
 * Static helpers and shared static state for an in-app payment flow. Other code fills the public
 * fields (context, identifiers, current order), and these methods read them. buildPayParams checks
 * a PayParamsInfo and builds the request map. signParams then adds a "sign" entry: either an MD5
 * over the sorted, joined parameters plus a key, or an RSA digest. buildSignedUrl makes both a
 * URL-encoded query string and a JSON copy, signed with RSA. The other helpers lazily cache the
 * package name, version, device id and model in static fields, load bitmaps from the network or a
 * file, and check app, lock and install state.
 */
package sdk.pay;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import com.data.extanalysis.device.DeviceInfo;
import com.data.extanalysis.report.task.ThreadPoolManager;

import app.pay.api.PayApi;
import account.AccountInfoManager;
import callback.Callback;
import trade.model.BatchResult;
import model.RealNameCallback;
import trade.model.PayParamsInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class PayUtils {

    /**
     * Must be set before getAppPackageName (when appPackageName is empty), isPackageInstalled, the
     * version getters, isAppInBackgroundOrLocked and restartApp, because they dereference it
     * without a null check; only getDeviceId checks it.
     */
    public static Context context;
    public static String productType;
    public static String appPackageName;
    public static String merchantId;
    public static String appId;
    /**
     * buildPayParams only checks that this is non-empty and never puts it into the request map, so
     * an empty value fails every order.
     */
    public static String payKey;
    public static String deviceId;
    public static String bizId;
    public static PayParamsInfo currentOrder;
    public static BatchResult.BatchHeader batchHeader;
    /** Hears the real-name outcome of a user under 18 (set by GameSdk.checkCertification). */
    public static RealNameCallback.Listener realNameListener;

    public static int successCode = 200;

    public static boolean initialized;
    
    public static String defaultValue = "1";
    
    /**
     * versionCode and versionName are filled together by whichever getter runs first, so the
     * second getter usually finds its field already cached.
     */
    private static String versionCode;
    private static String versionName;
    private static String packageName;
    private static String systemModel;


    /**
     * An explicitly set appPackageName wins; otherwise the context's package name is read once and
     * cached in packageName.
     */
    public static String getAppPackageName() {
        if (!TextUtils.isEmpty(appPackageName)) {
            return appPackageName;
        }

        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }

        return packageName;
    }

    /**
     * Keys are sorted in natural String order and null or empty values are skipped; values are not
     * URL-encoded. For example, {b:"2", a:"1", c:""} gives "a=1&b=2".
     */
    public static String joinParams(Map<String, String> mapParams) {
        StringBuffer buffer = new StringBuffer();
        List<String> listKey = new ArrayList<String>(mapParams.keySet());
        Collections.sort(listKey);
        for (int i = 0; i < listKey.size(); i++) {
            String key = listKey.get(i);
            String value = mapParams.get(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            // The separator is added only once something has been written, so skipped leading keys
            // never leave a leading "&".
            buffer.append((buffer.length() == 0 ? "" : "&") + key + "=" + value);
        }
        return buffer.toString();
    }

    public static boolean isLoggedIn() {
        // getLoginStatus is checked for null before unboxing, so a null status counts as logged
        // out rather than throwing.
        return AccountInfoManager.getInstance().getLoginStatus() != null
                && AccountInfoManager.getInstance().getLoginStatus();
    }

    /**
     * Returns null for null input or any failed check, so callers must handle null before signing.
     */
    public static HashMap<String, String> buildPayParams(PayParamsInfo paramsInfo) {
        if (paramsInfo != null) {
            HashMap<String, String> data = null;

            // flowType 3 also requires the product fields, and the same flag later sets isAutoPay
            // to "1".
            if (paramsInfo.flowType == 3) {
                if (isPayParamsMissing(paramsInfo)) {
                    SdkLogger.logDebug("paramsInfo is error", paramsInfo);
                    return null;
                }
            }

            if (isOrderFieldMissing(paramsInfo)) {
                SdkLogger.logDebug("paramsInfo is error", paramsInfo);
                return null;
            }

            // Emptiness was already rejected above, so this only limits the length to at most 32
            // characters.
            if (!TextUtils.isEmpty(paramsInfo.tradeNum) && paramsInfo.tradeNum.length() > 32) {
                SdkLogger.logDebug("getPayUrl tradeNum is error");
                return null;
            }

            // The whole string must be 1 to 10 digits, optionally followed by a dot and 1 or 2
            // digits. "12.5" passes, while "12.345", ".5" and "-1" are rejected; goodsPrice is
            // known to be non-null here.
            if (!paramsInfo.goodsPrice.matches("[0-9]{1,10}(\\.[0-9]{1,2})?$")) {
                SdkLogger.logDebug("getPayUrl goodsPrice is error");
                return null;
            }

            data = new HashMap<String, String>();
            // Common parameters are copied first, so the explicit puts below override any matching
            // keys; deviceMsg reuses the common map's "deviceExt" value.
            Map<String, String> paramsMap = PayApi.getInstance()
                    .buildCommonParams();
            data.putAll(paramsMap);

            data.put("totalFee", paramsInfo.goodsPrice);
            data.put("orderId", paramsInfo.tradeNum);
            data.put("packageName", getAppPackageName());
            data.put("thirdAppName", paramsInfo.appName);
            data.put("thirdAppCallBack", paramsInfo.notifyUrl);
            data.put("productName", paramsInfo.goodsName);
            data.put("deviceMsg", paramsMap.get("deviceExt"));
            data.put("productCode", productType);
            data.put("srcPackageName", getAppPackageName());
            data.put("productType", productType);
            // These product fields can be null outside flowType 3; HashMap accepts null values,
            // and joinParams skips them when signing.
            data.put("productNo", paramsInfo.productNo);
            data.put("productAvailDays", paramsInfo.productAvailDays);
            data.put("planId", paramsInfo.planId);
            data.put("relationFlag", paramsInfo.relationFlag);
            data.put("productId", "");// 默认空
            data.put("apiVersion", "");// 默认空
            data.put("sourceType", "-1");
            data.put("sourceId", "-1");
            // subTradeNo is added only when present, so the key is absent rather than empty
            // otherwise.
            if (!TextUtils.isEmpty(paramsInfo.subTradeNo)) {
                data.put("subTradeNo", paramsInfo.subTradeNo);
            }
            data.put("status", String.valueOf(paramsInfo.status));
            data.put("isAutoPay", paramsInfo.flowType == 3 ? "1" : "0");
            data.put("buyContent", "-1");

            // A fresh random sid is made on every call, so two builds of the same order differ and
            // sign differently.
            data.put("sid", UUID.randomUUID().toString());
            data.put("type", "3");

            return data;
        }

        return null;
    }

    /**
     * Mutates and returns the same map. If an "md5key" entry exists, it is removed before joining
     * so the key is not part of the signed string, and the sign is md5(joined + key); otherwise
     * the joined string gets an RSA digest.
     */
    public static HashMap<String, String> signParams(HashMap<String, String> data) {
        String sign = null;
        String md5Key = data.get("md5key");
        if (!TextUtils.isEmpty(md5Key)) {
            data.remove("md5key");
            String paramsStr = joinParams(data);
            sign = md5(paramsStr + md5Key);
        } else {
            try {
                String paramsStr = joinParams(data);
                PublicKey publicKey = RsaUtils.getPublicKey();
                sign = RsaUtils.encryptDigest(paramsStr, publicKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // If the RSA path throws, sign stays null and is stored as null, and joinParams would
        // later skip that entry.
        data.put("sign", sign);
        return data;
    }

    public static void openMarketDetail(Activity activity, String packageName) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the package's detail page through a custom URI scheme; if no activity handles it,
        // startActivity throws ActivityNotFoundException, which is not caught here.
        intent.setData(Uri.parse("himarket://details?id=" + packageName));
        activity.startActivity(intent);
    }

    /**
     * Downloads and decodes the image on a ThreadPoolManager thread, and the callback is invoked
     * on that worker thread, not the main thread. Both a null decode result and any exception
     * report code 1001.
     */
    public static void loadImageAsync(final Callback callback,
            final String url) {
        ThreadPoolManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                InputStream in = null;
                try {
                    URL netFile = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) netFile
                            .openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    in = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (callback != null) {
                        if (bitmap != null) {
                            callback.onSuccess(bitmap);
                        } else {
                            callback.onFailure(1001, "load img is error");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(1001, "load img is error");
                    }
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
    }

    /**
     * Any exception, including NameNotFoundException for an absent package, results in false.
     */
    public static boolean isPackageInstalled(String packageName) {
        try {
            context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns true when the app's process is neither foreground nor visible,
     * or when the screen is locked.
     */
    public static boolean isAppInBackgroundOrLocked() {
        // Returns false when either system service is unavailable or no running process has a name
        // exactly equal to the package name, so processes named with a ":suffix" are not matched.
        ActivityManager am = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (am != null && keyguardManager != null) {
            List<RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            for (RunningAppProcessInfo processInfo : runningAppProcesses) {
                if (TextUtils.equals(processInfo.processName, getAppPackageName())) {
                    boolean background = processInfo.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && processInfo.importance != RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                    // The lock state is consulted only once the app's own process has been found.
                    boolean screenLocked = keyguardManager.inKeyguardRestrictedInputMode();
                    if (background || screenLocked) {
                        return true;
                    }

                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Reads the whole file into memory in 1 KB chunks before decoding. Returns null if the file is
     * missing or the bytes do not decode; read errors propagate as IOException after the stream is
     * closed in finally.
     */
    public static Bitmap loadBitmapFromFile(String path) throws IOException {
        File file = new File(path);
        if (file.exists()) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            InputStream inputStream = new FileInputStream(file);
            try {
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
            } finally {
                inputStream.close();
            }
            byte[] bytes = baos.toByteArray();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }

        return null;
    }

    /**
     * When context is null, the current value (possibly null) is returned without caching, so a
     * later call can still fill it.
     */
    public static String getDeviceId() {
        if (TextUtils.isEmpty(deviceId) && context != null) {
            deviceId = DeviceInfo.getDeviceId(context);
        }
        return deviceId;
    }

    /**
     * On failure the field stays empty, so each later call retries the package lookup.
     */
    public static String getVersionCode() {
        if (TextUtils.isEmpty(versionCode)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                        getAppPackageName(),
                        PackageManager.GET_CONFIGURATIONS);
                if (packageInfo != null) {
                    versionCode = String.valueOf(packageInfo.versionCode);
                    versionName = packageInfo.versionName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return versionCode;
    }

    public static String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                        getAppPackageName(),
                        PackageManager.GET_CONFIGURATIONS);
                if (packageInfo != null) {
                    versionCode = String.valueOf(packageInfo.versionCode);
                    versionName = packageInfo.versionName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return versionName;
    }

    /**
     * ECLAIR_MR1 is API level 7. Above it, the home screen is launched and the process then ends
     * with System.exit(0), so nothing after this call runs; at or below it, restartPackage is
     * called instead.
     */
    public static void restartApp() {
        int sdkInt = android.os.Build.VERSION.SDK_INT;
        Log.i("println",
                "currentVersion:" + sdkInt + " android.os.Build.VERSION_CODES.ECLAIR_MR1:"
                        + android.os.Build.VERSION_CODES.ECLAIR_MR1);
        if (sdkInt > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            // FLAG_ACTIVITY_NEW_TASK is required because the stored context need not be an
            // Activity.
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startMain);
            System.exit(0);

        } else {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.restartPackage(getAppPackageName());

        }
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes; both checked exceptions are
     * rethrown unchecked.
     */
    public static String md5(String src) {
        byte[] bytes;
        try {
            bytes = MessageDigest.getInstance("MD5")
                    .digest(src.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder hash = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Integer.toHexString gives a single character for values below 16, so a zero is
            // prepended; byte 0x0a becomes "0a", not "a".
            if ((b & 0xFF) < 0x10)
                hash.append("0");
            hash.append(Integer.toHexString(b & 0xFF));
        }
        return hash.toString();
    }

    /**
     * Returns a map with "URL" (sorted, URL-encoded query plus sign) and "Json" (raw values plus
     * raw sign). Null input gives an empty URL and "{}". Example: {b:"x y", a:""} signs "a=1&b=x
     * y" and produces the URL "a=1&b=x+y&sign=...".
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, String> buildSignedUrl(
            Map<String, String> paramsMap) {

        HashMap<String, String> map = new HashMap<String, String>();
        StringBuilder builderURL = new StringBuilder();
        JSONObject signed = new JSONObject();

        if (paramsMap != null) {
            List<String> listParams = new ArrayList<String>(paramsMap.keySet());
            Collections.sort(listParams);

            StringBuilder signBuilder = new StringBuilder();
            for (int i = 0; i < listParams.size(); i++) {
                String key = listParams.get(i);
                String rightValue = paramsMap.get(key);
                if (TextUtils.isEmpty(rightValue)) {
                    // Unlike joinParams, empty values are replaced with "1" instead of skipped, so
                    // every key appears in the sign string, the URL and the JSON.
                    rightValue = "1";
                }
                if (!TextUtils.isEmpty(rightValue)) {
                    String encodedValue = rightValue;
                    try {
                        // encodedValue starts as the raw value, so the URL falls back to the
                        // unencoded value if encoding throws, while the JSON entry is then not
                        // written.
                        encodedValue = URLEncoder.encode(rightValue, "UTF-8");
                        signed.put(key, rightValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    signBuilder.append(signBuilder.length() > 0 ? "&" : "");
                    signBuilder.append(key).append("=").append(rightValue);

                    builderURL.append(builderURL.length() > 0 ? "&" : "");
                    builderURL.append(key).append("=").append(encodedValue);
                }
            }

            try {
                // The digest covers the raw, unencoded pairs; if it fails, neither the URL nor the
                // JSON gets a sign, and the exception is only printed.
                PublicKey publicKey = RsaUtils.getPublicKey();
                String sign = RsaUtils.encryptDigest(signBuilder.toString(),
                        publicKey);
                signed.put("sign", sign);

                // The sign is encoded for the URL only, and the JSON above keeps it raw.
                sign = URLEncoder.encode(sign, "UTF-8");
                if (sign != null) {
                    builderURL.append("&")
                            .append("sign")
                            .append("=").append(sign);
                }
            } catch (UnsupportedEncodingException e) {
                // ignore
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        map.put("URL", builderURL.toString());
        map.put("Json", signed.toString());
        return map;
    }

    /**
     * True when the order lacks appName, tradeNum, goodsName or goodsPrice, or the static payKey
     * is empty.
     */
    private static boolean isOrderFieldMissing(PayParamsInfo paramsInfo) {
        if (paramsInfo == null) {
            return true;
        }

        if (TextUtils.isEmpty(paramsInfo.appName) || TextUtils.isEmpty(payKey)
                || TextUtils.isEmpty(paramsInfo.tradeNum)
                || TextUtils.isEmpty(paramsInfo.goodsName)
                || TextUtils.isEmpty(paramsInfo.goodsPrice)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checked only for flowType 3; true when any of productNo, productAvailDays, planId or body is
     * empty.
     */
    private static boolean isPayParamsMissing(PayParamsInfo paramsInfo) {
        if (paramsInfo == null) {
            return true;
        }

        if (TextUtils.isEmpty(paramsInfo.productNo)
                || TextUtils.isEmpty(paramsInfo.productAvailDays)
                || TextUtils.isEmpty(paramsInfo.planId)
                || TextUtils.isEmpty(paramsInfo.body)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Three system properties are tried in order and the first non-empty one is cached. If all are
     * empty, the lookup repeats on every call.
     */
    public static String getDeviceModel() {
        if (TextUtils.isEmpty(systemModel)) {
            systemModel = SystemProperties.get(
                    "ro.product.hisense.model");

            if (TextUtils.isEmpty(systemModel)) {
                systemModel = SystemProperties.get(
                        "ro.build.product.name");
            }
            if (TextUtils.isEmpty(systemModel)) {
                systemModel = SystemProperties.get(
                        "ro.product.series");
            }
            return systemModel;
        }
        return systemModel;
    }
}
