/*
 * Wraps the pay SDK's HTTP calls to payment, launcher, VIP and short-link endpoints behind one
 * eagerly created singleton. A request typically starts from a parameter map, often seeded by
 * buildCommonParams with device, account and app identity. The map is signed in one of two ways:
 * SignUtil puts a signature in an X-Sign-For field or an X-sign_For query parameter, while
 * signParams adds the common fields and a sign entry made with MD5 or RSA. The request then runs
 * through HttpClientHolder, and the JSON body is parsed with org.json or Gson. Exceptions are
 * printed and turned into empty strings, null or default result objects, not thrown.
 */
package app.pay.api;

import android.text.TextUtils;

import account.AccountInfoManager;

import app.body.RsaSignatureVerifier;
import app.body.SignUtil;
import app.body.ResponseConverter;

import callback.Callback;

import com.data.extanalysis.device.DeviceMac;

import app.http.HttpClientHolder;

import app.http.builder.SimpleRequest;

import app.http.HttpException;
import app.http.HttpResponse;

import com.data.extanalysis.report.task.ThreadPoolManager;

import com.google.gson.Gson;

import sdk.pay.PayUtils;
import sdk.pay.ResponseParser;
import sdk.pay.RsaUtils;
import sdk.pay.SdkLogger;

import trade.model.BatchResult;
import trade.model.ContactList;
import trade.model.EmptyModel;
import trade.model.EntrustResponse;
import trade.model.GroupList;
import trade.model.OrderList;
import trade.model.OrderResultWrapper;
import trade.model.OrderStatusResult;
import trade.model.PayParamsInfo;
import trade.model.PermissionCheckResult;
import trade.model.UserEntrusts;
import trade.model.UserEntrustsBean;
import trade.model.UsrEntrust;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayApi {
    /**
     * Created when the class loads, and the private constructor stops any other instance, so every
     * caller shares this one stateless object.
     */
    private static PayApi instance = new PayApi();

    private PayApi() {
    }

    public static PayApi getInstance() {
        return instance;
    }

    /**
     * Runs a GET with the map after signParams has added the common fields and the sign, so the
     * caller's map is changed. It returns the body only for a successful response and returns an
     * empty string on any failure, which callers test with TextUtils.isEmpty.
     */
    private String fetchBody(HashMap<String, String> params, String url) {
        String body = "";
        try {
            HttpResponse response = HttpClientHolder.getInstance().get().setUrl(url).setParams(signParams(params)).setBody(RsaSignatureVerifier.createDefault()).execute();
            if (response.isSuccessful()) {
                body = response.getBody().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }

    // Joins the non-empty values as key=value pairs in sorted key order.
    public static String buildQueryString(Map<String, String> params) {
        StringBuffer stringBuffer = new StringBuffer();
        List<String> keyList = new ArrayList<>(params.keySet());
        Collections.sort(keyList);
        int i = 0;
        while (true) {
            String str = "&";
            if (i >= keyList.size()) {
                return stringBuffer.toString();
            }
            String key = keyList.get(i);
            String value = params.get(key);
            if (!TextUtils.isEmpty(value)) {
                StringBuilder sb = new StringBuilder();
                // The separator depends on whether anything has been written yet, not on the key
                // index, so a skipped empty first value leaves no leading '&'; for {b=2, a=1,
                // c=""} the result is "a=1&b=2".
                if (stringBuffer.length() == 0) {
                    str = "";
                }
                sb.append(str);
                sb.append(key);
                sb.append("=");
                sb.append(value);
                stringBuffer.append(sb.toString());
            }
            i++;
        }
    }

    /**
     * Queries the user's entrust records and builds EntrustResponse by hand from the nested
     * response.userEntrusts.usrEntrust array. The returned object is never null, but its response
     * stays unset when the call fails or the JSON lacks a level.
     */
    public EntrustResponse queryEntrustInfo(PayParamsInfo paramsInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("productNo", paramsInfo.productNo);
        params.put("accessToken", AccountInfoManager.getInstance().getToken());
        params.put("packageName", PayUtils.getAppPackageName());
        params.put("productCode", PayUtils.productType);
        params.put("relationFlag", paramsInfo.relationFlag);
        params.put("sourceType", "1");
        params.put("format", "1");
        params.put("version", "SmartTV4.0: 1.0");
        // This timestamp is in seconds, whereas buildCommonParams uses milliseconds.
        params.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The signature covers only the map as built so far; the X-Sign-For and H-T fields added
        // below are not part of it.
        String xSign = SignUtil.sign(params);
        EntrustResponse entrustResponse = new EntrustResponse();
        SimpleRequest request = HttpClientHolder.getInstance().get().setUrl("https://api-pay.vendor.example/entrustpay/query_entrustpay_info").setParams(params).addField("X-Sign-For", xSign);
        request.addField("H-T", params.get("accessToken"));
        try {
            HttpResponse httpResponse = request.execute();
            // The body is read before the status check, so a failed response still consumes it but
            // is then ignored.
            String json = httpResponse.getBody().string();
            if (httpResponse.isSuccessful()) {
                JSONObject data = new JSONObject(json);
                // optJSONObject and optJSONArray return null for a missing key, so the
                // dereferences below throw; the catch then leaves entrustResponse.response unset.
                JSONObject responseObj = data.optJSONObject("response");
                UserEntrustsBean bean = new UserEntrustsBean();
                bean.resultCode = responseObj.optInt("resultCode");
                JSONObject userObj = responseObj.optJSONObject("userEntrusts");
                List<UsrEntrust> entrustList = new ArrayList<>();
                JSONArray entrustArray = userObj.optJSONArray("usrEntrust");
                int len = entrustArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject obj = entrustArray.getJSONObject(i);
                    UsrEntrust usrEntrust = new UsrEntrust();
                    usrEntrust.setPayPlatform(obj.optInt("payPlatform"));
                    usrEntrust.setStatus(obj.optInt("status"));
                    usrEntrust.setOutParentTradeNo(obj.optString("outParentTradeNo"));
                    entrustList.add(usrEntrust);
                }
                UserEntrusts userEntrusts = new UserEntrusts();
                userEntrusts.usrEntrust = entrustList;
                bean.userEntrusts = userEntrusts;
                entrustResponse.response = bean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SdkLogger.logInfo("EntrustResponse is ", entrustResponse);
        return entrustResponse;
    }

    /**
     * Posts a form that asks the server to change the order's status and fills an
     * OrderStatusResult from the reply. A default, unfilled bean comes back on failure.
     */
    public OrderStatusResult setPayStatus(String tradeNo) {
        HashMap<String, String> setPayParams = new HashMap<>();
        setPayParams.put("outTradeNo", tradeNo);
        setPayParams.put("orderStatusNeed2Change", "1");
        OrderStatusResult statusBean = new OrderStatusResult();
        try {
            // Computed before signParams runs in the next statement, so X-Sign-For signs only
            // outTradeNo and orderStatusNeed2Change, while the form body also carries the common
            // fields and the sign entry.
            String xSign = SignUtil.sign(setPayParams);
            HttpResponse response = HttpClientHolder.getInstance().newForm().setMediaType("application/x-www-form-urlencoded").putParams(signParams(setPayParams)).addField("X-Sign-For", xSign).setUrl("https://api-pay.vendor.example/payorder/query/setPayStatus").setBody(RsaSignatureVerifier.createDefault()).execute();
            if (response.isSuccessful()) {
                String json = response.getBody().string();
                JSONObject data = new JSONObject(json);
                JSONObject responseObj = data.optJSONObject("response");
                statusBean.resultCode = responseObj.optInt("resultCode");
                statusBean.orderStatus = responseObj.optInt("orderStatus");
                statusBean.tradeStatusDesc = responseObj.optString("tradeStatusDesc");
                // Unlike the opt calls above, getString throws when errorCode or errordesc is
                // absent; the catch then returns a bean holding only the fields already set.
                statusBean.errorCode = responseObj.getString("errorCode");
                statusBean.errorDesc = responseObj.getString("errordesc");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SdkLogger.logInfo("PayStatusBean is ", statusBean);
        return statusBean;
    }

    /**
     * Looks up payment status for one sub-trade of an order and returns the inner response of the
     * wrapper. It returns null when the body is empty or Gson yields null.
     */
    public OrderStatusResult queryEntrustPaid(String outTradeNo, String subTradeNo) {
        HashMap<String, String> params = buildCommonParams();
        params.put("outTradeNo", outTradeNo);
        params.put("subTradeNo", subTradeNo);
        // fetchBody passes the map to signParams, which adds the common fields a second time from
        // a new map; outTradeNo and subTradeNo are kept because those keys are not among them.
        String json = fetchBody(params, "https://api-pay.vendor.example/payorder/query/queryEntrustPaid");
        OrderStatusResult statusBean = null;
        if (!TextUtils.isEmpty(json)) {
            OrderResultWrapper resultWrapper = new Gson().fromJson(json, OrderResultWrapper.class);
            if (resultWrapper != null) {
                statusBean = resultWrapper.response;
            }
        }
        SdkLogger.logInfo("autoTradeStatusQuery PayStatusBean is ", statusBean);
        return statusBean;
    }

    // Signs with MD5 when an md5key is supplied, otherwise with RSA.
    protected HashMap<String, String> signParams(HashMap<String, String> params) {
        // Common fields overwrite any caller entries with the same keys, and version and
        // sourceType are then forced, so a caller cannot choose those values.
        params.putAll(buildCommonParams());
        params.put("version", "7.5");
        params.put("sourceType", "1");
        String md5Key = params.get("md5key");
        String sign = "";
        if (!TextUtils.isEmpty(md5Key)) {
            // Removed before the string is built, so the key is appended as a salt and never sent;
            // with fields a=1 and md5key=K (plus the common fields) the sign is md5 of "...a=1..."
            // followed by K.
            params.remove("md5key");
            sign = PayUtils.md5(buildQueryString(params) + md5Key);
        } else {
            // The same RSA digest PayUtils.signParams makes.
            try {
                sign = RsaUtils.encryptDigest(buildQueryString(params), RsaUtils.getPublicKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // If RSA signing throws, sign stays empty and the request still goes out with an empty
        // sign.
        params.put("sign", sign);
        return params;
    }

    /**
     * Fetches the game scene parameters on a pool thread and reports only success or failure
     * through the callback, which may be null and is invoked on that worker thread.
     */
    public void loadGameParams(final Callback<Boolean> callback) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String data = "";
                HashMap<String, String> params = new HashMap<>();
                params.put("sceneCode", "TV_GAME_PREVENT_COMMON, tvgame_common");
                try {
                    HttpResponse response = HttpClientHolder.getInstance().get().setUrl("https://layout-launcher.vendor.example/api/v1.1.0/layoutApi/secondParams").setParams(params).setBody(RsaSignatureVerifier.createDefault()).queryParam("X-sign_For", SignUtil.sign(params)).execute();
                    if (response.isSuccessful()) {
                        data = response.getBody().string();
                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                SdkLogger.logInfo("initGameParams is ", data);
                // 1001 means no body was obtained, either from a network error or a non-success
                // status; 1002 means the body parsed to null or carried a non-zero resultCode.
                if (TextUtils.isEmpty(data)) {
                    if (callback != null) {
                        callback.onFailure(1001, "network error");
                    }
                    return;
                }
                BatchResult batchResult = new Gson().fromJson(data, BatchResult.class);
                if (batchResult == null || batchResult.resultCode != 0) {
                    if (callback != null) {
                        callback.onFailure(1002, "data is error");
                    }
                    return;
                }
                BatchResult.BatchItem[] items = batchResult.items;
                if (items != null) {
                    for (BatchResult.BatchItem item : items) {
                    }
                }
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
    }

    /**
     * Same flow as queryEntrustPaid, but for the whole order by outTradeNo on the queryPayStatus
     * endpoint; it returns null when the body is empty or Gson yields null.
     */
    public OrderStatusResult queryTradeStatus(String outTradeNo) {
        HashMap<String, String> params = buildCommonParams();
        params.put("outTradeNo", outTradeNo);
        String json = fetchBody(params, "https://api-pay.vendor.example/payorder/query/queryPayStatus");
        OrderStatusResult statusBean = null;
        if (!TextUtils.isEmpty(json)) {
            OrderResultWrapper resultWrapper = new Gson().fromJson(json, OrderResultWrapper.class);
            if (resultWrapper != null) {
                statusBean = resultWrapper.response;
            }
        }
        SdkLogger.logInfo("tradeStatusQuery PayStatusBean is ", statusBean);
        return statusBean;
    }

    /**
     * Checks whether this app package may pay. The md5key entry makes signParams use the MD5
     * branch, salted with the hash of the package name followed by the merchant id.
     */
    public PermissionCheckResult checkPayPermission() {
        HashMap<String, String> params = new HashMap<>();
        params.put("md5key", PayUtils.md5(PayUtils.getAppPackageName() + PayUtils.merchantId));
        params.put("packageName", PayUtils.getAppPackageName());
        String json = "";
        try {
            // Uses ResponseConverter instead of RsaSignatureVerifier, and ResponseParser receives
            // an empty string when the request fails.
            HttpResponse response = HttpClientHolder.getInstance().get().setUrl("https://api-pay.vendor.example/pay/pay_permission_check").setParams(signParams(params)).setBody(new ResponseConverter()).execute();
            if (response.isSuccessful()) {
                json = response.getBody().string();
            }
        } catch (HttpException e) {
            e.printStackTrace();
        }
        PermissionCheckResult permissionCheckResult = ResponseParser.parseResponse(json);
        SdkLogger.logInfo("PermissionCheckResult is ", permissionCheckResult);
        return permissionCheckResult;
    }

    /**
     * Signs the caller's map with SignUtil and sends it unchanged, with no common fields added. It
     * returns null for an empty body or a body Gson cannot parse.
     */
    public ContactList queryRichText(HashMap<String, String> params) {
        String text = "";
        try {
            HttpResponse response = HttpClientHolder.getInstance().get().setUrl("https://layout-launcher.vendor.example/api/v1.1.0/layoutApi/getRichText").setParams(params).setBody(RsaSignatureVerifier.createDefault()).queryParam("X-sign_For", SignUtil.sign(params)).execute();
            if (response.isSuccessful()) {
                text = response.getBody().string();
            }
        } catch (HttpException e) {
            e.printStackTrace();
        }
        SdkLogger.logInfo("getRichText is ", text);
        if (!TextUtils.isEmpty(text)) {
            try {
                return new Gson().fromJson(text, ContactList.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Posts the given JSON text to the short-link service and returns the data field of the reply.
     * It returns null when the request throws or the status is not successful.
     */
    public String genShortUrlJson(String json) {
        String url = null;
        try {
            HttpResponse response = HttpClientHolder.getInstance().newText().setMediaType("application/json").setText(json).setUrl("https://portal-qrconvert.vendor.example/qrConvert/genShortUrl").setBody(RsaSignatureVerifier.createDefault()).execute();
            if (response != null && response.getBody() != null) {
                String jsonStr = response.getBody().string();
                if (response.isSuccessful()) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(jsonStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject != null) {
                        // optString returns an empty string when data is missing or null, so
                        // callers may get "" rather than null.
                        url = jsonObject.optString("data");
                    }
                }
            }
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Form variant of genShortUrlJson; the params are posted exactly as given, with no signing or
     * common fields.
     */
    public String genShortUrlForm(HashMap<String, String> params) {
        String url = null;
        try {
            HttpResponse response = HttpClientHolder.getInstance().newForm().setMediaType("application/x-www-form-urlencoded").putParams(params).setUrl("https://portal-qrconvert.vendor.example/qrConvert/genShortUrl").setBody(RsaSignatureVerifier.createDefault()).execute();
            if (response != null && response.getBody() != null) {
                String jsonStr = response.getBody().string();
                if (response.isSuccessful()) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(jsonStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject != null) {
                        url = jsonObject.optString("data");
                    }
                }
            }
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Fetches the poll policy in the background; the result is only logged and parsed, nothing is
     * returned or stored.
     */
    public void queryPollPolicy() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String json = "";
                HashMap<String, String> params = buildCommonParams();
                try {
                    HttpResponse response = HttpClientHolder.getInstance().get().setUrl("https://api-pay.vendor.example/payorder/query/getPollPolicy").setParams(params).setBody(RsaSignatureVerifier.createDefault()).queryParam("X-sign_For", SignUtil.sign(params)).execute();
                    if (response.isSuccessful()) {
                        json = response.getBody().string();
                    }
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                SdkLogger.logInfo("pollPolicyQuery is ", json);
                if (!TextUtils.isEmpty(json)) {
                    EmptyModel emptyModel = new Gson().fromJson(json, EmptyModel.class);
                }
            }
        });
    }

    /**
     * Fetches the account's real-info profile with only customerId and accessToken. It returns the
     * first item, or null when the request, parsing or the item list yields nothing.
     */
    public OrderList.OrderItem queryRealInfo() {
        OrderList orderInfo;
        HashMap<String, String> params = new HashMap<>();
        params.put("customerId", AccountInfoManager.getInstance().getCustomerId());
        params.put("accessToken", AccountInfoManager.getInstance().getToken());
        String json = "";
        try {
            HttpResponse response = HttpClientHolder.getInstance().get().setUrl("https://api-vipgw-launcher.vendor.example/vip/1.0/profile/real/info").setParams(params).queryParam("X-sign_For", SignUtil.sign(params)).execute();
            if (response.isSuccessful()) {
                json = response.getBody().string();
            }
        } catch (HttpException e) {
            e.printStackTrace();
        }
        SdkLogger.logInfo("getRealInfo is ", json);
        if (TextUtils.isEmpty(json)) {
            orderInfo = null;
        } else {
            try {
                orderInfo = new Gson().fromJson(json, OrderList.class);
            } catch (Exception e) {
                e.printStackTrace();
                orderInfo = null;
            }
        }
        // A missing list and an empty list are treated alike, so get(0) below is reached only when
        // at least one item exists.
        if (orderInfo == null || orderInfo.getItems() == null || orderInfo.getItems().size() <= 0) {
            return null;
        }
        return orderInfo.getItems().get(0);
    }

    /**
     * Fetches user statistics for the preventGame scene and returns the detail of the first group.
     * It returns null for an empty body, a parse failure, an empty or missing group list, or a
     * null first group.
     */
    public GroupList.GroupItem.GroupDetail queryLeftTime() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sceneCode", "preventGame");
        params.put("deviceId", PayUtils.getDeviceId());
        params.put("customerId", AccountInfoManager.getInstance().getCustomerId());
        params.put("subscriberId", AccountInfoManager.getInstance().getSubscriberId());
        params.put("accessToken", AccountInfoManager.getInstance().getToken());
        String json = "";
        try {
            HttpResponse response = HttpClientHolder.getInstance().get().setUrl("https://vip-launcher.vendor.example/api/v1.0/vipUserApi/userStatisticInfo").setParams(params).setBody(RsaSignatureVerifier.createDefault()).queryParam("X-sign_For", SignUtil.sign(params)).execute();
            if (response.isSuccessful()) {
                json = response.getBody().string();
            }
        } catch (HttpException e) {
            e.printStackTrace();
        }
        SdkLogger.logInfo("getLeftTime is ", json);
        GroupList group = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                group = new Gson().fromJson(json, GroupList.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (group != null && group.getGroups() != null && group.getGroups().size() > 0) {
            GroupList.GroupItem groupItem = group.getGroups().get(0);
            if (groupItem != null) {
                return groupItem.getDetail();
            }
            return null;
        }
        return null;
    }

    /**
     * Builds a new map on each call, so callers may add to it freely; the account values are read
     * from AccountInfoManager at call time.
     */
    public HashMap<String, String> buildCommonParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", PayUtils.getDeviceId());
        params.put("customerId", AccountInfoManager.getInstance().getCustomerId());
        params.put("subscriberId", AccountInfoManager.getInstance().getSubscriberId());
        params.put("accessToken", AccountInfoManager.getInstance().getToken());
        params.put("mac", DeviceMac.getMac(PayUtils.context));
        params.put("languageId", "0");
        params.put("appPackageName", PayUtils.getAppPackageName());
        params.put("appVersionCode", PayUtils.getVersionCode());
        params.put("appVersionName", PayUtils.getVersionName());
        params.put("license", "1015");
        params.put("deviceExt", PayUtils.getDeviceModel());
        params.put("appVersion", "10.102.135");
        // Milliseconds here, unlike the seconds used in queryEntrustInfo; every call produces a
        // new value, so repeated calls give different maps.
        params.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        return params;
    }
}
