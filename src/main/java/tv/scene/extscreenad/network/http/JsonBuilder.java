/*
 * Builds the org.json payloads the SDK sends: a bid request with imp, app, device, user and ext
 * sections, ad-config parameters, tracking info and an exception report. Values come from the
 * AdSlot, SdkConfig, Android Build and Settings, and device helpers. In device and tracking info,
 * the SdkConfig manufacturer and model override the Build values when they are non-empty. The
 * section builders catch their own JSONException and return whatever they had filled in, while the
 * top-level builders return null when their own puts fail. buildDeviceInfo is shared by the bid
 * request and the exception report.
 */
package tv.scene.extscreenad.network.http;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.data.extanalysis.device.DeviceInfo;
import com.data.extanalysis.device.DeviceMac;
import com.data.extanalysis.device.Md5Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.scene.extscreenad.net.bean.AdSourceDescription;
import tv.scene.extscreenad.net.bean.PointInfo;
import tv.scene.extscreenad.opensdk.AdSlot;
import tv.scene.extscreenad.opensdk.common.SdkConfig;
import tv.scene.extscreenad.opensdk.common.UserAgentHolder;
import tv.scene.extscreenad.opensdk.common.data.AbnormalInfo;
import tv.scene.extscreenad.opensdk.utils.AppUtils;
import tv.scene.extscreenad.opensdk.utils.DeviceUtils;
import tv.scene.extscreenad.opensdk.utils.LogUtils;

/**
 * Json building
 */
public class JsonBuilder {

    /**
     * Used for the bid request's user section, which is always sent as an empty object.
     */
    private static JSONObject emptyJson() {
        return new JSONObject();
    }

    /**
     * 构建设备信息
     */
    public static JSONObject buildDeviceInfo(Context context) {
        // On a JSONException the partly filled object is still returned, so a caller can receive a
        // device object that lacks the later keys.
        JSONObject json = new JSONObject();
        try {
            json.put("ua", UserAgentHolder.userAgent);
            {
                // geo is always sent with blank location strings and type 1.
                JSONObject geo = new JSONObject();
                geo.put("lat", "");
                geo.put("lon", "");
                geo.put("type", 1);
                geo.put("country", "");
                geo.put("prov", "");
                geo.put("city", "");
                json.put("geo", geo);
            }
            json.put("ip", DeviceUtils.getIpAddress(true));
            json.put("ipv6", "");
            json.put("device_type", getDeviceType(context));
            {
                String manufacture = SdkConfig.getInstance().getManufacturer();
                if (TextUtils.isEmpty(manufacture)) {
                    manufacture = android.os.Build.MANUFACTURER;
                }
                json.put("manufacture", manufacture);

                String model = SdkConfig.getInstance().getModel();
                if (TextUtils.isEmpty(model)) {
                    model = android.os.Build.MODEL;
                }
                json.put("model", model);
            }
            json.put("os", 2);
            json.put("osv", Build.VERSION.RELEASE);
            json.put("connection_type", DeviceUtils.getConnectionType(context));
            json.put("did", "");
            json.put("did_md5", "");
            json.put("h", DeviceUtils.getScreenHeight(context));
            json.put("w", DeviceUtils.getScreenWidth(context));
            {
                // An empty or missing ID gives empty strings for both the ID and its hash;
                // otherwise the hash is taken over the raw ID.
                String android_id = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                String android_id_md5 = "";
                if (TextUtils.isEmpty(android_id)) {
                    json.put("android_id", "");
                    json.put("android_id_md5", "");
                } else {
                    android_id_md5 = Md5Util.md5(android_id);
                    json.put("android_id", android_id);
                    json.put("android_id_md5", android_id_md5);
                }
            }
            {
                String mac = DeviceMac.getMac(context);
                String mac_md5 = "";
                if (TextUtils.isEmpty(mac)) {
                    json.put("mac", "");
                    json.put("mac_md5", "");
                } else {
                    // The hash is taken over the address with colons removed and upper-cased, so
                    // aa:bb:cc and AA:BB:CC both hash "AABBCC". The mac field keeps the address
                    // exactly as returned.
                    mac_md5 = Md5Util.md5(mac.replace(":", "").toUpperCase());
                    json.put("mac", mac);
                    json.put("mac_md5", mac_md5);
                }
            }
            {
                String wifi_mac = DeviceMac.getWifiMac(context);
                String wifi_mac_md5 = "";
                if (TextUtils.isEmpty(wifi_mac)) {
                    json.put("wifimac", "");
                    json.put("wifimac_md5", "");
                } else {
                    // Uses the same normalisation as the wired MAC before hashing.
                    wifi_mac_md5 = Md5Util.md5(wifi_mac.replace(":", "").toUpperCase());
                    json.put("wifimac", wifi_mac);
                    json.put("wifimac_md5", wifi_mac_md5);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Unlike buildDeviceInfo, this method uses Build values directly with no SdkConfig override
     * and sends os as the string android. A null value from any getter leaves that key out,
     * because org.json drops keys put with null. Returns null if a put throws.
     */
    public static JSONObject buildAdConfigParams(Context context, String appKey) {
        JSONObject jo;
        try {
            jo = new JSONObject();
            jo.put("mac", DeviceMac.getMac(context));
            jo.put("model", Build.MODEL);
            jo.put("package_name", context.getPackageName());
            jo.put("manufacture", Build.MANUFACTURER);
            jo.put("os", "android");
            jo.put("osv", Build.VERSION.RELEASE);
            jo.put("sdk_ver", "4.3.1.2");
            jo.put("apk_ver", DeviceUtils.getApkVersion(context));
            jo.put("device_type", "0");
            jo.put("android_id", Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            jo.put("wifi_mac", DeviceMac.getWifiMac(context));
            jo.put("app_key", appKey);
        } catch (JSONException e) {
            LogUtils.error("generateAdConfigRequestParams exception:" + e);
            return null;
        }
        return jo;
    }

    /*
     * 获取请求参数
     * */
    public static JSONObject buildBidRequest(Context context, AdSlot adSlot) {
        // adSlot must not be null, because buildImpArray, buildAppInfo and buildExt dereference it
        // without a check. The nested builders swallow their own errors, so null comes back only
        // when one of these top-level puts fails.
        JSONObject json = new JSONObject();
        try {
            json.put("appkey", SdkConfig.getInstance().getAppKey());
            json.put("imp", buildImpArray(adSlot));
            json.put("app", buildAppInfo(context, adSlot));
            json.put("device", buildDeviceInfo(context));
            json.put("user", emptyJson());
            json.put("ext", buildExt(adSlot));
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    private static JSONObject buildExt(AdSlot adSlot) {
        // ext gets tag only when the slot has keys and play only when a v_id ends up set;
        // ad_creatives_protocol is always written.
        JSONObject ext = new JSONObject();
        //标签
        JSONObject tag = new JSONObject();
        try {
            if (adSlot.getKey() != null) {
                JSONArray tagkey = new JSONArray();
                // Copies the key array element by element; tag.type is sent only alongside the
                // keys.
                for (int i = 0; i < adSlot.getKey().length; i++) {
                    tagkey.put(i, adSlot.getKey()[i]);
                }
                tag.put("key", tagkey);
                tag.put("type", adSlot.getType());
                ext.put("tag", tag);
            }
            PointInfo pointInfo = adSlot.getPointInfo();
            JSONObject play = new JSONObject();
            // PointInfo takes precedence: when it is present, its ids and point time fill play,
            // and the slot's media id and progress are ignored.
            if (pointInfo != null) {
                play.put("v_id", pointInfo.getV_id());
                play.put("h_id", pointInfo.getH_id());
                play.put("time", pointInfo.getPoint_time());
                play.put("tag_id", pointInfo.getTag_id());
            } else {
                if (!TextUtils.isEmpty(adSlot.getMediaId()))
                    play.put("v_id", adSlot.getMediaId());
                if (!TextUtils.isEmpty(adSlot.getPlayProgress())) {
                    // The slot holds progress as a string, but it is sent as an integer; for
                    // example "125" becomes 125.
                    play.put("time", Integer.parseInt(adSlot.getPlayProgress()));
                }
            }
            // isNull is true both when v_id was never put and when PointInfo returned null,
            // because org.json drops keys put with null. So play is attached only when it has a
            // real v_id.
            if (!play.isNull("v_id") && play.getString("v_id") != null) {
                ext.put("play", play);
            }
            // 广告协议
            ext.put("ad_creatives_protocol", SdkConfig.getInstance().getAdCreativesProtocol());
            // The SdkConfig default written just above is overridden by the slot's protocol,
            // matched without regard to case: https gives 2, http gives 1, all gives 0, and any
            // other non-empty text keeps the default. For example, HTTPS becomes 2.
            String protocol = adSlot.getAdCreativesProtocol();
            if (!TextUtils.isEmpty(protocol)) {
                if (protocol.equalsIgnoreCase("https")) {
                    ext.put("ad_creatives_protocol", 2);
                } else if (protocol.equalsIgnoreCase("http")) {
                    ext.put("ad_creatives_protocol", 1);
                } else if (protocol.equalsIgnoreCase("all")) {
                    ext.put("ad_creatives_protocol", 0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ext;
    }

    /**
     * 构建应用信息
     */
    public static JSONObject buildAppInfo(Context context, AdSlot adSlot) {
        JSONObject app = new JSONObject();
        try {
            app.put("name", AppUtils.getAppName(context));
            // With an external package name, pkgname carries that name and ext_pkgname carries
            // this app's package. Otherwise pkgname is this app's package and ext_pkgname is
            // absent.
            if (!TextUtils.isEmpty(adSlot.getExtPackageName())) {
                app.put("pkgname", adSlot.getExtPackageName());
                app.put("ext_pkgname", AppUtils.getPackageName(context));
            } else {
                app.put("pkgname", AppUtils.getPackageName(context));
            }
            app.put("appversion", AppUtils.getAppVersion(context));
            app.put("sdkversion", "4.3.1.2");
            app.put("domain", "");
            app.put("store_url", "");
            app.put("cat", new JSONArray());
            JSONObject content = new JSONObject();
            content.put("channel", "");
            content.put("vid", "");
            // content.tag is added only when the slot has tags; channel and vid are always blank.
            if (adSlot.getTag() != null) {
                JSONArray tag = new JSONArray();
                for (int i = 0; i < adSlot.getTag().length; i++) {
                    tag.put(i, adSlot.getTag()[i]);
                }
                content.put("tag", tag);
            }
            app.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return app;
    }

    /**
     * 获取设备类型
     */
    private static int getDeviceType(Context context) {
        // Returns 2 for a tablet and 1 otherwise; buildDeviceInfo sends this value as device_type.
        if (DeviceUtils.isTablet(context)) {
            return 2;
        }
        return 1;
    }

    /**
     * Builds the imp array with one entry holding ad_mark and ad_count.
     */
    public static JSONArray buildImpArray(AdSlot adSlot) {
        JSONArray imp = new JSONArray();
        JSONObject ad = new JSONObject();
        try {
            // ad_mark uses the PointInfo ad id when PointInfo and its ad id are both non-null, and
            // falls back to the slot's code id otherwise. At most one entry is placed in the
            // array.
            ad.put("ad_mark", adSlot.getPointInfo() != null && adSlot.getPointInfo().getAd_id() != null ? adSlot.getPointInfo().getAd_id() : adSlot.getCodeId());
            ad.put("ad_count", adSlot.getAdCount());
            imp.put(ad);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imp;
    }

    public static JSONObject buildTrackingInfo(Context context, AdSlot adSlot) {
        // Device fields follow the same SdkConfig-over-Build rule as buildDeviceInfo, and v_id and
        // ad_id come from the slot's media id and code id. Returns null on a JSONException.
        JSONObject json = new JSONObject();
        try {
            json.put("mac", DeviceMac.getMac(context));
            json.put("wifi_mac", DeviceMac.getWifiMac(context));
            String manufacture = SdkConfig.getInstance().getManufacturer();
            if (TextUtils.isEmpty(manufacture)) {
                manufacture = android.os.Build.MANUFACTURER;
            }
            json.put("make", manufacture);
            String model = SdkConfig.getInstance().getModel();
            if (TextUtils.isEmpty(model)) {
                model = android.os.Build.MODEL;
            }
            json.put("model", model);
            json.put("v_id", adSlot.getMediaId());
            json.put("app_key", SdkConfig.getInstance().getAppKey());
            json.put("ad_id", adSlot.getCodeId());
            json.put("pkg", AppUtils.getPackageName(context));
            json.put("sdk_ver", "4.3.1.2");
            json.put("os", 2);
            json.put("osv", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    /**
     * 异常数据上报
     */
    public static JSONObject buildExceptionReport(Context context, AbnormalInfo abnormalInfo, JSONObject abnormalJson, AdSourceDescription description, String creativeId) {

        // Any exception, including one from a null abnormalInfo or description, makes the whole
        // report null.
        JSONObject json = new JSONObject();
        try {
            String appKey = "YOUR_REPORT_APP_KEY";
            // The SdkConfig app key is used only when the local report key is empty.
            json.put("appkey", TextUtils.isEmpty(appKey) ? SdkConfig.getInstance().getAppKey() : appKey);
            // Event time is in milliseconds since the epoch.
            json.put("event_time", System.currentTimeMillis());
            json.put("event_type", "ad_sdk_valid_exception");
            json.put("distinkct_id", DeviceInfo.getDistinctId(context));
            JSONObject properties = new JSONObject();

            // 验证异常类型
            properties.put("abnormal_type", abnormalInfo.getAbnormalType());

            // 上报设备信息
            JSONObject device = buildDeviceInfo(context);
            // The device object comes from buildDeviceInfo, with brand added only for this report.
            device.put("brand", android.os.Build.BRAND);
            properties.put("device", device);

            // 上报广告信息
            JSONObject ad_info = new JSONObject();
            ad_info.put("creative_id", creativeId);
            ad_info.put("req_id", description.getReq_id());
            ad_info.put("ad_id", description.getAdId());
            ad_info.put("app_package", AppUtils.getPackageName(context));
            ad_info.put("app_name", AppUtils.getAppName(context));
            ad_info.put("sdk_version", "4.3.1.2");
            ad_info.put("ad_app_key", SdkConfig.getInstance().getAppKey());
            properties.put("ad_info", ad_info);

            // The caller's abnormal JSON is embedded as given; if it is null, the key is left out.
            properties.put("abnormal", abnormalJson);
            json.put("properties", properties);
        } catch (Exception e) {
            return null;
        }
        return json;

    }
}
