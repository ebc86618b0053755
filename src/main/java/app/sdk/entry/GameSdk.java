/*
 * Connects a host game to an external account app and a pay backend through one shared instance.
 * `init` stores the application context and the mode code (200 turns on limit mode). It registers
 * account and login listeners with `AccountInfoManager` and, in limit mode, starts
 * `AntiAddService`; `checkPayPermission` sets `PayUtils.initialized`, which most other public
 * methods require before doing anything. Network work (pay URLs, entrust queries, order resets,
 * real-name lookups) runs on `ThreadPoolManager` and reports success through `Callback` on that
 * worker thread, while the login, pay, phone-binding and user-center flows start activities.
 * Registered `PayListener` objects receive pay results, token readiness and detail readiness.
 * Shared state lives in static `PayUtils` fields such as `context`, `successCode`, `merchantId`,
 * `payKey`, `defaultValue`, `currentOrder` and `realNameListener`.
 */
package app.sdk.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.pay.api.PayApi;
import com.data.extanalysis.report.task.ThreadPoolManager;
import account.AccountInfoManager;
import com.ju.component.rights.gamesdk.activity.RealNameActivity;
import com.ju.component.rights.gamesdk.activity.SDKActivity;
import com.ju.component.rights.gamesdk.service.AntiAddService;
import poll.PayPoller;
import app.http.HttpClientHolder;
import common.ModelBase;
import callback.Callback;
import sdk.pay.PayUtils;
import sdk.pay.SdkLogger;
import listener.AccountChangeListener;
import listener.LoginStatusListener;
import trade.model.EntrustResponse;
import trade.model.OrderList;
import trade.model.OrderStatusResult;
import trade.model.PayParamsInfo;
import trade.model.UserEntrusts;
import trade.model.UsrEntrust;
import accountinfo.AccountInfo;
import accountinfo.AccountInfoFields;
import listener.PayCallback;
import listener.PayListener;
import model.RealNameCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameSdk {
    /**
     * Bound to the main looper so that work started on a pool thread, such as opening
     * `RealNameActivity` in `checkCertification`, is posted back to the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created eagerly when the class loads, so `getInstance` needs no lock and every caller shares
     * the same listeners, poller and init flag.
     */
    private static GameSdk instance = new GameSdk();
    /**
     * Copy-on-write so the notify loops can iterate while other threads register or unregister
     * listeners, without a `ConcurrentModificationException`; each loop sees the list as it was
     * when iteration began.
     */
    private static final List<PayListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Guards `init` only and is cleared by `release`; it is separate from `PayUtils.initialized`,
     * which `checkPayPermission` sets and the other public methods check.
     */
    private boolean initialized;
    /**
     * Created lazily by `startQueryPayResult` and reused afterwards, so `cancelPayQuery` and
     * `release` can stop whichever poll is running.
     */
    private PayPoller payPoller;

    /**
     * 账户信息及状态监听
     */
    private AccountChangeListener detailListener = new AccountChangeListener() {
        @Override
        public void onCustomerDetailChanged(AccountInfo accountInfo) {
            // The changed `AccountInfo` is not passed on; listeners only learn that details are
            // ready and must read them back through the SDK.
            notifyDetailInfoReady();
        }

        // Field-level changes are ignored here; login transitions are handled by `stateListener`
        // instead.
        @Override
        public void onCustomerInfoChanged(AccountInfoFields accountInfoFields, int status) {

        }
    };

    /**
     * 登录状态监听
     */
    private LoginStatusListener stateListener = new LoginStatusListener() {

        @Override
        public void onLoginStatusChanged(AccountInfoFields fields, int status) {
            // Status 1 first loads limit parameters and reports token readiness afterwards; status
            // 2 resets defaultValue to "1" and clears batchHeader; any other status
            // reports readiness at once.
            if (status == 1) {
                fetchLimitParams();
            } else if (status == 2) {
                PayUtils.defaultValue = "1";
                PayUtils.batchHeader = null;
            } else {
                notifyTokenInfoReady();
            }
        }
    };

    /**
     * 获取防沉迷限制参数
     */
    private void fetchLimitParams() {
        // In limit mode the game parameters are loaded before readiness is announced; token
        // readiness is sent after a successful load, after a failed load and outside limit mode
        // alike, so listeners are not left waiting on this path.
        if (PayUtils.successCode == 200) {
            PayApi.getInstance().loadGameParams(new Callback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    notifyTokenInfoReady();
                }

                @Override
                public void onFailure(int code, String error) {
                    SdkLogger.logDebug("initLimitParams error ", error);
                    notifyTokenInfoReady();
                }
            });
        } else {
            notifyTokenInfoReady();
        }
    }

    /**
     * Builds the shared HTTP client with 10 second connect and read timeouts and a cache directory
     * named dns under the app cache dir; it is skipped when no context has been stored yet.
     */
    private void initDnsCache() {
        if (PayUtils.context != null) {
            File cacheDirectory = new File(PayUtils.context.getCacheDir(), "dns");
            HttpClientHolder.init(HttpClientHolder.builder()
                    .connectTimeout(10000L)
                    .readTimeout(10000L)
                    .configureCache(false, PayUtils.getDeviceId(), cacheDirectory));
        }
    }

    public static GameSdk getInstance() {
        return instance;
    }

    /**
     * Acts only when the chosen entrust has a parent trade number and status 4, in which case that
     * order is reset with no callback; status 1 and any other status fall through with no effect,
     * and any exception is printed rather than passed to the caller of `getEntrustInfo`.
     */
    private void handleEntrustResult(UsrEntrust result) {
        try {
            if (result != null) {
                if (!TextUtils.isEmpty(result.getOutParentTradeNo())) {
                    switch (result.getStatus()) {
                        case 4: {
                            resetTradeOrder(result.getOutParentTradeNo(), null);
                            break;
                        }
                        case 1:
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取签名url
     *
     * @param paramsInfo 支付参数
     * @param callback   回调
     */
    private void requestSignedPayUrl(final PayParamsInfo paramsInfo, final Callback<String> callback) {
        // Builds the limit-mode pay request as a signed form: fixed type 17 and product code game,
        // goods fields from `paramsInfo`, plus token, customer id, package and device id. It is
        // signed by `PayUtils.signParams` and turned into a short URL by `genShortUrlForm`. A null
        // `paramsInfo` or an empty URL yields failure code 1000.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (paramsInfo == null) {
                    if (callback != null) {
                        callback.onFailure(1000, "paramsInfo error");
                    }
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", "17");
                    map.put("productName", paramsInfo.goodsName);
                    map.put("body", paramsInfo.goodsDesc);
                    map.put("totalFee", paramsInfo.goodsPrice);
                    map.put("thirdAppCallBack", paramsInfo.notifyUrl);
                    map.put("outTradeNo", paramsInfo.tradeNum);
                    map.put("accessToken", AccountInfoManager.getInstance().getToken());
                    map.put("productCode", "game");
                    map.put("customerId", AccountInfoManager.getInstance().getCustomerId());
                    map.put("packageName", PayUtils.getAppPackageName());
                    // A fresh random sid is added on each request, so two requests for the same
                    // order still produce different signed parameter sets.
                    map.put("sid", UUID.randomUUID().toString());
                    map.put("deviceId", PayUtils.getDeviceId());
                    HashMap<String, String> resultMap = PayUtils.signParams(map);
                    String url = PayApi.getInstance().genShortUrlForm(resultMap);
                    if (!TextUtils.isEmpty(url)) {
                        if (callback != null) {
                            callback.onSuccess(url);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(1000, "url get error");
                        }
                    }
                }
            }
        });

    }

    /**
     * 获取支付url
     *
     * @param paramsInfo 支付参数
     * @param callback   回调
     */
    private void requestPayUrl(final PayParamsInfo paramsInfo, final Callback<String> callback) {
        // Used outside limit mode. `PayUtils.buildPayParams` turns `paramsInfo` into a map (null
        // means bad input), `buildSignedUrl` must return a non-empty Json entry, and that JSON is
        // shortened by `genShortUrlJson`; each of the three failure paths reports code 1000 with
        // its own message.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SdkLogger.logInfo("getPayUrl paramsInfo is ", paramsInfo);
                HashMap<String, String> map = PayUtils.buildPayParams(paramsInfo);
                if (map == null) {
                    if (callback != null) {
                        callback.onFailure(1000, "paramsInfo error");
                    }
                } else {
                    Map<String, String> resultMap = PayUtils.buildSignedUrl(map);
                    if (resultMap != null && !TextUtils.isEmpty(resultMap.get("Json"))) {
                        String json = resultMap.get("Json");
                        String url = PayApi.getInstance().genShortUrlJson(json);
                        if (!TextUtils.isEmpty(url)) {
                            if (callback != null) {
                                callback.onSuccess(url);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(1000, "url get error");
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(1000, "get url fail resultMap is null");
                        }
                    }

                }
            }
        });
    }

    /**
     * 获取用户电话信息
     *
     * @param callback
     */
    public void getUserPhoneInfo(final Callback<Bundle> callback) {
        // When pay permission has not been granted, the failure is reported synchronously on the
        // caller's thread; every later result comes from a pool thread.
        if (!PayUtils.initialized) {
            if (callback != null) {
                callback.onFailure(1000, "permission error");
            }
            return;
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The login check runs on the worker thread; a logged-out user gets code 1010, and
                // a null callback means the task does nothing.
                if (callback != null) {
                    if (PayUtils.isLoggedIn()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("PhoneNumber", AccountInfoManager.getInstance().getMobilePhone());
                        bundle.putInt("isMobileVerified", AccountInfoManager.getInstance().getCustomerInfo().getMobileVerified());
                        bundle.putString("UserIcon", AccountInfoManager.getInstance().getIconUrl());
                        bundle.putLong("UserBirthday", AccountInfoManager.getInstance().getCustomerInfo().birthday);
                        callback.onSuccess(bundle);
                    } else {
                        callback.onFailure(1010, "is not login");
                    }
                }
            }
        });
    }

    /**
     * 登录状态
     *
     * @return 登陆状态
     */
    public boolean isLoggedIn() {
        return PayUtils.isLoggedIn();
    }

    /**
     * 通知支付结果
     */
    public void notifyPayResult(final int payResult) {
        // Each listener with a `Handler` gets the result posted to that handler's thread; the
        // others are called synchronously here. An exception thrown by a direct call ends the loop
        // for the remaining listeners and is only logged.
        try {
            SdkLogger.logDebug("notifyPayResultCallback, listenerList size : ", listeners.size());
            for (final PayListener listener : listeners) {
                if (listener != null) {
                    if (listener.getCallbackHandler() != null) {
                        listener.getCallbackHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onPayResult(payResult);
                            }
                        });
                    } else {
                        listener.onPayResult(payResult);
                    }
                }
            }
        } catch (Exception e) {
            SdkLogger.logError(e, "notifyPayResultCallback has exception e:");
        }
    }

    /**
     * 通知token信息
     */
    private void notifyTokenInfoReady() {
        // `isLoggedIn` is read when each callback actually runs, so a listener reached through its
        // handler sees the login state at that moment, not the state when the loop ran.
        try {
            SdkLogger.logDebug("notifyTokenReadyCallback, listenerList size : ", listeners.size());
            for (final PayListener listener : listeners) {
                if (listener != null) {
                    if (listener.getCallbackHandler() != null) {
                        listener.getCallbackHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onTokenInfoReady(PayUtils.isLoggedIn());
                            }
                        });
                    } else {
                        listener.onTokenInfoReady(PayUtils.isLoggedIn());
                    }
                }
            }
        } catch (Exception e) {
            SdkLogger.logError(e, "notifyTokenInfoReadyCallback has exception e:");
        }
    }

    /**
     * 通知详细信息
     */
    private void notifyDetailInfoReady() {
        // Same dispatch as the other notifiers, carrying no data; it is triggered by
        // `detailListener` when customer details change.
        try {
            SdkLogger.logDebug("notifyDetailInfoReadyCallback, listenerList size : ", listeners.size());
            for (final PayListener listener : listeners) {
                if (listener != null) {
                    if (listener.getCallbackHandler() != null) {
                        listener.getCallbackHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDetailInfoReady();
                            }
                        });
                    } else {
                        listener.onDetailInfoReady();
                    }
                }
            }
        } catch (Exception e) {
            SdkLogger.logError(e, "notifyDetailInfoReadyCallback has exception e:");
        }
    }

    /**
     * 支付轮询
     *
     * @param queryType   订单的类型，3 为自动续费
     * @param orderId     订单Id
     * @param subTradeNo  子订单号
     * @param payCallback 支付结果回调
     */
    public void startQueryPayResult(final int queryType, final String orderId, String subTradeNo, final PayCallback payCallback) {
        // The checks run in order: permission, login, limit mode with queryType 3, then a
        // non-empty orderId. Each early exit only logs or shows a toast, and `payCallback` is not
        // told.
        if (!PayUtils.initialized) {
            SdkLogger.logDebug("startQueryPayResult no permission");
            return;
        }
        if (!isLoggedIn()) {
            Toast.makeText(PayUtils.context, "请先登录账号", Toast.LENGTH_LONG).show();
            return;
        }

        // Example: with `successCode` 200 and queryType 3 the poll is refused, while queryType 1
        // in the same mode proceeds.
        if (PayUtils.successCode == 200 && queryType == 3) {
            Toast.makeText(PayUtils.context, "防沉迷模式不支持自动续费", Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(orderId)) {
            SdkLogger.logDebug("startQueryPayResult tradeNo is null");
            return;
        }

        if (payPoller == null) {
            payPoller = new PayPoller(PayUtils.context);
        }
        // A single PayPoller is shared; stopping first means at most one poll runs, and a new
        // order replaces the previous one.
        payPoller.stopPolling();
        payPoller.start(queryType, orderId, subTradeNo, payCallback);
        payPoller.startPolling();
    }

    /**
     * 进入个人中心
     *
     * @param activity
     */
    public void toUserCenterPage(final Activity activity) {
        // With the account app installed, a logged-in user is sent to its main screen and a
        // logged-out user gets a toast; without the app, its market page is opened so it can be
        // installed.
        if (!PayUtils.initialized) {
            SdkLogger.logDebug("toUserCenterPage no permission");
            return;
        }
        if (activity == null) {
            SdkLogger.logDebug("activity is null");
            return;
        }
        if (PayUtils.isPackageInstalled("com.hisense.hitv.hicloud.account")) {
            if (isLoggedIn()) {
                Intent intent = new Intent("com.hisense.hitv.hicloud.account.MAIN");
                activity.startActivity(intent);
            } else {
                Toast.makeText(PayUtils.context, "请先登录账号", Toast.LENGTH_LONG).show();
            }
        } else {
            PayUtils.openMarketDetail(activity, "com.hisense.hitv.hicloud.account");
        }

    }

    /**
     * 去账号登录页
     *
     * @param activity
     * @param requestCode
     */
    public void toLoginPage(final Activity activity, int requestCode) {
        // Only a logged-out user is sent to the sign-on screen; a logged-in user gets a toast, and
        // a missing account app leads to its market page.
        if (!PayUtils.initialized) {
            SdkLogger.logDebug("toLoginPage no permission");
            return;
        }
        if (PayUtils.isPackageInstalled("com.hisense.hitv.hicloud.account")) {
            if (!isLoggedIn()) {
                Intent intent = new Intent("com.hisense.hitv.hicloud.account.SIGNON");
                // Only the account app may receive the AppKey and AppSecret.
                intent.setPackage("com.hisense.hitv.hicloud.account");
                Bundle bundle = new Bundle();
                // `merchantId` and `payKey` are the values stored by `setAppInfo` under the names
                // `AppKey` and `AppSecret`.
                bundle.putString("AppKey", PayUtils.merchantId);
                bundle.putString("AppSecret", PayUtils.payKey);
                bundle.putBoolean("isShowHistory", true);
                intent.putExtras(bundle);
                if (activity != null) {
                    // A positive requestCode, for example 7, uses `startActivityForResult` so the
                    // caller's `onActivityResult` receives the login outcome; 0 or a negative
                    // value starts the screen with no result expected.
                    if (requestCode > 0) {
                        activity.startActivityForResult(intent, requestCode);
                    } else {
                        activity.startActivity(intent);
                    }
                }
            } else {
                Toast.makeText(PayUtils.context, "账号已登录，请勿重复操作！", Toast.LENGTH_LONG).show();
            }
        } else {
            PayUtils.openMarketDetail(activity, "com.hisense.hitv.hicloud.account");
        }

    }

    /**
     * 调起支付SDK
     *
     * @param paramsInfo 参数
     */
    public void toPayPage(final Activity activity, final PayParamsInfo paramsInfo) {
        // The checks run in order: permission, non-null activity and params, limit mode rejecting
        // flowType 3, then flowType 3 requiring a `productType`. Each failure only logs or shows a
        // toast.
        if (!PayUtils.initialized) {
            SdkLogger.logDebug("toPayPage no permission");
            return;
        }
        if (paramsInfo == null || activity == null) {
            SdkLogger.logDebug("toPayPage paramsInfo is null or activity is null");
            return;
        }

        if (PayUtils.successCode == 200 && paramsInfo.flowType == 3) {
            Toast.makeText(PayUtils.context, "防沉迷模式不支持自动续费", Toast.LENGTH_LONG).show();
            return;
        }

        //订单类型=3时 productCode为必填参数
        if (paramsInfo.flowType == 3 && TextUtils.isEmpty(PayUtils.productType)) {
            Toast.makeText(PayUtils.context, "自动续费功能需要申请productCode", Toast.LENGTH_LONG).show();
            return;
        }
        // The order is stored in the shared static before the login check, so `SDKActivity` can
        // read it from `PayUtils.currentOrder`; a logged-out call still replaces the stored order.
        PayUtils.currentOrder = paramsInfo;
        if (isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(activity, SDKActivity.class);
            // REQUEST selects what `SDKActivity` shows: 2 is used here for payment and 4 in
            // `bindPhone`.
            intent.putExtra("REQUEST", 2);
            activity.startActivity(intent);
        } else {
            Toast.makeText(PayUtils.context, "请先登录账号", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * sdk初始化
     *
     * @param context 上下文
     * @param isLimit 游戏是否处于防沉迷模式，200 为防沉迷模式
     */
    public void init(Context context, int isLimit) {
        // Runs at most once until `release` clears the flag; repeated calls return after logging.
        SdkLogger.logDebug("init hasInit is ", initialized, " type is ", isLimit);
        if (initialized) {
            return;
        }
        initialized = true;
        if (context == null) {
            SdkLogger.logDebug("init context is null");
            return;
        }
        // Only the application context is kept, so the stored static does not hold on to an
        // activity.
        PayUtils.context = context.getApplicationContext();
        // Without the account app, init stops before recording the mode or registering listeners,
        // so `successCode` keeps its earlier value.
        if (!PayUtils.isPackageInstalled("com.hisense.hitv.hicloud.account")) {
            SdkLogger.logDebug("init account apk is null");
            return;
        }
        // `successCode` carries the mode for the whole SDK: 200 means limit mode in
        // `fetchLimitParams`, the pay and entrust checks, and `getPayUrl`.
        PayUtils.successCode = isLimit;
        initDnsCache();
        AccountInfoManager.getInstance().registerAccountListener(detailListener);
        AccountInfoManager.getInstance().registerLoginListener(stateListener);
        // The credentials come from `setAppInfo`, so `setAppInfo` must be called before `init` for
        // them to reach `AccountInfoManager`.
        AccountInfoManager.getInstance().setAppCredentials(PayUtils.merchantId, PayUtils.payKey);
        AccountInfoManager.getInstance().init(PayUtils.context);
        // Limit mode runs the anti-addiction service (curfew and daily play time).
        if (isLimit == 200) {
            Intent service = new Intent();
            service.setClass(PayUtils.context, AntiAddService.class);
            PayUtils.context.startService(service);
        }
    }

    /**
     * 查询签约信息
     *
     * @param paramsInfo 查询参数
     * @param callback   回调
     */
    public void getEntrustInfo(final PayParamsInfo paramsInfo, final Callback<UsrEntrust> callback) {
        // Permission is checked first, then login, then limit mode, which is refused with failure
        // code 1000. Next comes the flowType 3 `productCode` rule, and finally a null callback
        // ends the call before any query is made.
        SdkLogger.logInfo("getEntrustInfo PayParamsInfo is ", paramsInfo);
        if (!PayUtils.initialized) {
            if (callback != null) {
                callback.onFailure(1000, "permission error");
            }
            return;
        }
        if (!isLoggedIn()) {
            Toast.makeText(PayUtils.context, "请先登录账号", Toast.LENGTH_LONG).show();
            return;
        }

        if (PayUtils.successCode == 200) {
            Toast.makeText(PayUtils.context, "防沉迷模式不支持自动续费", Toast.LENGTH_LONG).show();
            if (callback != null) {
                callback.onFailure(1000, "getEntrustInfo is limit mode");
            }
            return;
        }
        if (paramsInfo.flowType == 3 && TextUtils.isEmpty(PayUtils.productType)) {
            Toast.makeText(PayUtils.context, "自动续费功能需要申请productCode", Toast.LENGTH_LONG).show();
            if (callback != null) {
                callback.onFailure(1000, "productCode is null");
            }
            return;
        }
        if (callback == null) {
            SdkLogger.logInfo("getEntrustInfo callback is null");
            return;
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The query runs on a pool thread and its result is reported there; a null
                // response or body gives failure code 1001.
                EntrustResponse entrustResponse = PayApi.getInstance().queryEntrustInfo(paramsInfo);
                if (entrustResponse != null && entrustResponse.response != null) {
                    UserEntrusts userEntrusts = entrustResponse.response.userEntrusts;
                    UsrEntrust targetEntrust = null;
                    // Keeps the entrust with the highest status, and the first one wins a tie
                    // because the comparison is strict. Example: statuses 1, 4, 1 select the 4,
                    // which `handleEntrustResult` then resets. An empty list leaves null, and
                    // `onSuccess(null)` is called.
                    for (UsrEntrust entrust : userEntrusts.usrEntrust) {
                        if (targetEntrust == null || entrust.getStatus() > targetEntrust.getStatus()) {
                            targetEntrust = entrust;
                        }
                    }
                    handleEntrustResult(targetEntrust);
                    callback.onSuccess(targetEntrust);
                } else {
                    callback.onFailure(1001, "get entrustResponse is null");
                }
            }
        });
    }

    /**
     * 设置app信息
     *
     * @param appKey     appKey
     * @param appSecret  appSecret
     * @param appId      appId
     * @param productType productType
     */
    public void setAppInfo(String appKey, String appSecret, String appId, String productType) {
        // The key and secret are stored as `merchantId` and `payKey`, which `init` passes to
        // `AccountInfoManager` and `toLoginPage` sends to the account app.
        SdkLogger.logDebug("setAppInfo appKey ", appKey);
        PayUtils.merchantId = appKey;
        PayUtils.payKey = appSecret;
        PayUtils.appId = appId;
        PayUtils.productType = productType;
    }

    /**
     * 重置订单状态
     *
     * @param outTradeNo 外部订单号
     * @param callback   回调
     */
    public void resetTradeOrder(final String outTradeNo, final Callback<Boolean> callback) {
        // Checks permission, then login, then a non-empty trade number. The reset is reported as
        // success only when the backend answers with resultCode 0; a null result or any other code
        // gives failure 1001.
        if (!PayUtils.initialized) {
            if (callback != null) {
                callback.onFailure(1000, "permission error");
            }
            return;
        }
        if (!isLoggedIn()) {
            Toast.makeText(PayUtils.context, "请先登录账号", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(outTradeNo)) {
            if (callback != null) {
                callback.onFailure(1000, "outTradeNo error");
            }
            return;
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                OrderStatusResult result = PayApi.getInstance().setPayStatus(outTradeNo);
                if (result != null && result.resultCode == 0) {
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(1001, "reset error");
                    }
                }
            }
        });
    }

    /**
     * 校验支付权限
     *
     * @param callback 成功表示有支付权限
     */
    public void checkPayPermission(final Callback<Boolean> callback) {
        // Once permission has been granted, later calls answer success at once on the caller's
        // thread with no network request.
        if (!PayUtils.initialized) {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ModelBase modelBase = PayApi.getInstance().checkPayPermission();
                    if (modelBase != null && modelBase.getError() == null) {
                        // An answer with no error sets the shared flag that unlocks the other
                        // public methods for the rest of the process, until it is changed
                        // elsewhere.
                        PayUtils.initialized = true;
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(1001, "payPermission check error");
                        }
                    }
                    //查询轮询策略
                    PayApi.getInstance().queryPollPolicy();
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess(true);
            }
        }
    }

    /**
     * 注册支付回调
     *
     * @param listener listener
     */
    public synchronized void registerListener(PayListener listener) {
        // `synchronized` together with the `contains` check keeps each listener in the list at
        // most once, even under concurrent registration.
        SdkLogger.logDebug("register size is ", listeners.size());
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 取消轮询
     */
    public void cancelPayQuery() {
        // A logged-out call only shows a toast and leaves any running poll alone.
        if (!isLoggedIn()) {
            Toast.makeText(PayUtils.context, "请先登录账号", Toast.LENGTH_LONG).show();
            return;
        }
        if (payPoller != null) {
            payPoller.stopPolling();
        }
    }


    /**
     * 绑定手机号
     *
     * @param activity activity
     */
    public void bindPhone(final Activity activity) {
        // Opens `SDKActivity` with REQUEST 4 for a logged-in user; a null activity does nothing,
        // and a logged-out user gets a toast.
        if (!PayUtils.initialized) {
            SdkLogger.logDebug("bindPhone no permission");
            return;
        }
        if (isLoggedIn()) {
            if (activity != null) {
                Intent intent = new Intent();
                intent.setClass(activity, SDKActivity.class);
                intent.putExtra("REQUEST", 4);
                activity.startActivity(intent);
            }
        } else {
            Toast.makeText(PayUtils.context, "请先登录账号", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 获取支付链接
     *
     * @param paramsInfo 参数
     * @param callback   回调
     */
    public void getPayUrl(final PayParamsInfo paramsInfo, final Callback<String> callback) {
        // Checks run in order: permission, login, non-null params and callback, then the two
        // flowType 3 rules. Only the first and third report to the callback; the others show a
        // toast and return.
        if (!PayUtils.initialized) {
            if (callback != null) {
                callback.onFailure(1000, "permission error");
            }
            return;
        }
        if (!isLoggedIn()) {
            Toast.makeText(PayUtils.context, "请先登录账号", Toast.LENGTH_LONG).show();
            return;
        }
        if (paramsInfo == null || callback == null) {
            if (callback != null) {
                callback.onFailure(1000, "paramsInfo is error");
            } else {
                SdkLogger.logDebug("getPayUrl callback is null");
            }
            return;
        }

        //游戏防沉迷，不能调用自动续费功能
        if (PayUtils.successCode == 200 && paramsInfo.flowType == 3) {
            Toast.makeText(PayUtils.context, "防沉迷模式不支持自动续费", Toast.LENGTH_LONG).show();
            return;
        }

        //订单类型=3时 productCode为必填参数
        if (paramsInfo.flowType == 3 && TextUtils.isEmpty(PayUtils.productType)) {
            Toast.makeText(PayUtils.context, "自动续费功能需要productCode", Toast.LENGTH_LONG).show();
            return;
        }
        // Limit mode takes the signed-form path and every other mode takes the JSON path; both
        // deliver the short URL on a pool thread.
        if (PayUtils.successCode == 200) {
            requestSignedPayUrl(paramsInfo, callback);
        } else {
            requestPayUrl(paramsInfo, callback);
        }
    }

    /**
     * 获取用户完整信息
     *
     * @param callback 回调
     */
    public void getUserInfo(final Callback<Bundle> callback) {
        // There is no login check, so a logged-out user still gets a `Bundle` filled with whatever
        // `AccountInfoManager` currently returns.
        if (!PayUtils.initialized) {
            if (callback != null) {
                callback.onFailure(1000, "permission error");
            }
            return;
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Token", AccountInfoManager.getInstance().getToken());
                    bundle.putString("Name", AccountInfoManager.getInstance().getName());
                    bundle.putString("CustomerId", AccountInfoManager.getInstance().getCustomerId());
                    bundle.putString("SubscriberId", AccountInfoManager.getInstance().getSubscriberId());
                    callback.onSuccess(bundle);
                }
            }
        });
    }

    /**
     * 取消注册的支付回调
     *
     * @param listener listener
     */
    public synchronized void unregisterListener(PayListener listener) {
        // `synchronized` pairs with `registerListener`, so an add and a remove cannot interleave
        // between their `contains` checks.
        SdkLogger.logDebug("unregister size is ", listeners.size());
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * 退出清理信息
     */
    public void release() {
        // Clearing the flag lets `init` run and register the listeners again later;
        // `PayUtils.initialized` is left unchanged, so pay permission stays granted.
        initialized = false;
        try {
            if (detailListener != null) {
                AccountInfoManager.getInstance().unregisterAccountListener(detailListener);
            }
            if (stateListener != null) {
                AccountInfoManager.getInstance().unregisterLoginListener(stateListener);
            }
            // Stopping the poll goes through `cancelPayQuery`, which only acts for a logged-in
            // user; any exception here is ignored so release always returns normally.
            cancelPayQuery();
        } catch (Exception ignored) {

        }
    }

    /**
     * 实名认证校验
     *
     * @param callback 成功表示可以支付
     */
    public void checkCertification(final Callback<Boolean> callback) {
        // Without permission the call fails with code 1001, and without login it fails with 1001
        // as well, both on the caller's thread.
        if (!PayUtils.initialized) {
            SdkLogger.logDebug("checkCertification no permission");
            if (callback != null) {
                callback.onFailure(1001, "no permission");
            }
            return;
        }
        if (!isLoggedIn()) {
            if (callback != null) {
                callback.onFailure(1001, "no login");
            }
            return;
        }
        // A user under 18, found here or on the real-name screen, is told to this caller.
        PayUtils.realNameListener = new RealNameCallback.Listener() {
            @Override
            public void onUnderAge(int age) {
                if (callback != null) {
                    callback.onSuccess(false);
                }
            }
        };

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                /**
                 * 有游戏防沉迷
                 */
                if ("1".equals((PayUtils.defaultValue)) || "2".equals(PayUtils.defaultValue)) {
                    /**
                     * 获取实名信息
                     */
                    OrderList.OrderItem orderItem = PayApi.getInstance().queryRealInfo();
                    String idCardNumber = "";
                    int age = 0;
                    if (orderItem != null && !TextUtils.isEmpty(orderItem.getTitle())) {
                        idCardNumber = orderItem.getTitle();
                        age = orderItem.getCount();
                    }
                    // With no ID number the caller gets failure code 1 and the real-name screen is
                    // opened; `FLAG_ACTIVITY_NEW_TASK` is required because the stored context is
                    // not an activity.
                    if (TextUtils.isEmpty(idCardNumber)) {
                        if (callback != null) {
                            callback.onFailure(1, "no certNo");
                        }
                        //跳转实名界面
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.setClass(PayUtils.context, RealNameActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                PayUtils.context.startActivity(intent);
                            }
                        });
                    } else {
                        // 未满18岁时经 realNameListener 告知调用方
                        if (age < 18) {
                            // Example: age 17 goes to the listener, which calls
                            // `onSuccess(false)`, and the task returns; age 18 or above falls
                            // through to `onSuccess(true)`.
                            PayUtils.realNameListener.onUnderAge(age);
                            return;
                        }
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }
                }
            }
        });
    }

}
