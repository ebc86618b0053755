/*
 * Bridges GameSdk payment and account calls to a JS layer, answering through EsPromise results and
 * pushing native events named by EsPayEvens. init must run before any result arrives, because
 * every result is posted through the main-thread handler it creates; initPaySDK registers
 * sdkListener and starts the SDK. A purchase first stores its parameters with setPayParams or
 * setAutoPayParams. showUrl or getPayUrl then fetches a payment url and starts polling, and the
 * outcome flows through payCallback, postPayResult and sdkListener.onPayResult into an onPayState
 * event. The auto-renew path needs searchEntrustInfo first, because the entrust record it stores
 * gates getPayUrl and setAutoPayParams.
 */
package dradelor.sdk.support.common.pay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import trade.model.PayParamsInfo;
import trade.model.UsrEntrust;

import dradelor.sdk.support.EsPromise;
import dradelor.sdk.support.IEsInfo;
import dradelor.sdk.support.args.EsMap;
import dradelor.sdk.support.core.EsProxy;
import dradelor.sdk.support.module.IEsModule;

import app.sdk.entry.GameSdk;
import sdk.pay.PayUtils;
import callback.Callback;
import listener.PayCallback;
import listener.PayListener;

/**
 * Most failures reach JS as promises resolved with a map holding a "message" key, not as
 * rejections, so callers must inspect the value; isLoginState is the only method here that
 * rejects.
 */
public class ESPayModule implements IEsModule, IEsInfo {

    /**
     * Main-looper handler created by init and set to null by destroy, and also handed to the SDK
     * by getCallbackHandler. Every post checks it first, so results that arrive before init or
     * after destroy are dropped.
     */
    Handler handler;
    /**
     * checkToken and onTokenInfoReady request device certification only when this equals 200.
     */
    private int authLevel = 100;
    private int pollInterval = 500;
    /**
     * Key under which onPayResult stores the raw numeric result, e.g. 1 for a successful payment.
     */
    public static final String EVENT_CODE = "code";
    /**
     * Key for the human-readable status text in the onPayState map.
     */
    public static final String EVENT_STATUS = "status";
    /**
     * Last parameters built by setPayParams or setAutoPayParams, read by getPayParams and toPay;
     * null until one of those setters runs.
     */
    private PayParamsInfo payParams;
    /**
     * Last entrust record from searchEntrustInfo, and never null once that call succeeds.
     * getPayUrl refuses to run while it is null, and setAutoPayParams adds the auto-renew fields
     * only when it is set.
     */
    private UsrEntrust entrustInfo;

    /**
     * toString returns the wire name used as the native event name, e.g.
     * EVENT_PAY_STATUS.toString() is "onPayState".
     */
    public enum EsPayEvens {
        EVENT_PAY_STATUS("onPayState"),
        EVENT_SHOW_PAY_URL("onUrlLoad"),
        EVENT_TOKEN_USER_INFO("onTokenUserInfo"),
        EVENT_USER_INFO("onUserInfo");


        private final String value;

        EsPayEvens(String str) {
            value = str;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public ESPayModule() {

    }

    @Override
    public void destroy() {
        // Same teardown as removeListener, plus discarding every queued runnable (including the
        // 3000 ms delayed detail fetch) and dropping the handler, so later SDK callbacks post
        // nothing.
        GameSdk.getInstance().unregisterListener(sdkListener);
        GameSdk.getInstance().release();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void init(Context context) {
        // Bound to the main looper so posted results, toasts and event sends run on the UI thread
        // whatever thread the SDK calls back on.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void getEsInfo(EsPromise esPromise) {
        // This library's build constants, as ADPlayerComponent reports its own.
        EsMap esInfoMap = new EsMap();
        // Only the version is pushed as an int; every other entry is a string build constant.
        esInfoMap.pushInt("version", BuildConfig.ES_KIT_BUILD_TAG_COUNT);
        esInfoMap.pushString("packageName", BuildConfig.LIBRARY_PACKAGE_NAME);
        esInfoMap.pushString("channel", BuildConfig.ES_KIT_BUILD_TAG_CHANNEL);
        esInfoMap.pushString("branch", BuildConfig.ES_KIT_BUILD_TAG);
        esInfoMap.pushString("commitId", BuildConfig.ES_KIT_BUILD_TAG_ID);
        esInfoMap.pushString("releaseTime", BuildConfig.ES_KIT_BUILD_TAG_TIME);
        esPromise.resolve(esInfoMap);
    }

    /**
     * 去支付
     */
    public void pay() {
        // Delegates to toPay, which opens the SDK pay page with the stored parameters when the
        // user is logged in.
        toPay(1);
    }
    /**
     * 初始化SDK
     * @param licenseKey
     * @param productCode
     * @param productVersion
     * @param packageName
     * @param systemId
     */
    public void initPaySDK(final String licenseKey, final String productCode, final String productVersion, final String packageName, final int systemId){
        // 设置监听回调
        GameSdk.getInstance().registerListener(sdkListener);
        // The listener was registered on the line above, so it is already in place for any
        // callback that init itself triggers.
        // Through GameSdk's setAppInfo and init: the licence key is the app key that
        // the licence check signs with and the account app's secret, productCode the product type,
        // packageName the paying app; HxPayUtils.PAY_TYPE sets the limit mode (200 = anti-addiction).
        PayUtils.appPackageName = packageName;
        // The same licenseKey fills both of the first two setAppInfo arguments, and systemId
        // becomes its decimal string, e.g. 7 becomes "7".
        GameSdk.getInstance().setAppInfo(licenseKey, licenseKey, String.valueOf(systemId), productCode);
        // Uses the EsProxy context, not the one passed to init. HxPayUtils.PAY_TYPE is a mutable
        // static read at this moment, so any change to it must happen before initPaySDK.
        GameSdk.getInstance().init(EsProxy.get().getContext(), HxPayUtils.PAY_TYPE);
    }

    /**
     * 查询订购状态
     *
     * @param promise
     */
    public void searchEntrustInfo(EsPromise promise) {
        // Reads the stored params; if neither setter has run, null is passed to the SDK.
        PayParamsInfo payParamsInfo = getPayParams(3);
        GameSdk.getInstance().getEntrustInfo(payParamsInfo, new Callback<UsrEntrust>() {
            @Override
            public void onFailure(int error, String msg) {
                // A failure resolves rather than rejects, carrying the SDK message under
                // "message"; the error code is not passed on.
                resolveMessage(promise, msg);
            }

            @Override
            public void onSuccess(UsrEntrust usrEntrust) {
                Log.i("ESPayModule", "UsrEntrust is " + usrEntrust);
                // A null success result is replaced by an empty UsrEntrust, so the fields below
                // are read from an object and later gates see a record rather than null.
                if (usrEntrust != null) {
                    entrustInfo = usrEntrust;
                }else{
                    entrustInfo = new UsrEntrust();
                }
                EsMap esMap = new EsMap();
                esMap.pushInt("status", entrustInfo.getStatus());
                esMap.pushString("outParentTradeNo", entrustInfo.getOutParentTradeNo());
                // Resolves directly on the SDK callback thread, unlike getPayUrl and showUrl,
                // which post to the handler first.
                promise.resolve(esMap);
            }
        });
    }

    /**
     * 获取自动续费URL
     *
     * @param promise
     */
    public void getPayUrl(EsPromise promise) {
        // searchEntrustInfo must have succeeded first; otherwise a toast is shown and the promise
        // resolves with the same text.
        if (entrustInfo == null) {
            Toast.makeText(EsProxy.get().getContext(), "请先查询自动续费状态", Toast.LENGTH_SHORT).show();
            resolveMessage(promise, "请先查询自动续费状态");
            return;
        } else {
            // Status 3 is treated as already signed: a toast and a message are shown, and no url
            // is fetched and no polling starts.
            if (entrustInfo.getStatus() == 3) {
                Toast.makeText(EsProxy.get().getContext(), "您已签约，不需要支付", Toast.LENGTH_SHORT).show();
                resolveMessage(promise, "您已签约，不需要支付");
                return;
            }
        }
        // Uses whatever params were stored last; for auto-renew these are normally the ones built
        // by setAutoPayParams with flowType 3.
        PayParamsInfo payParamsInfo = getPayParams(3);
        GameSdk.getInstance().getPayUrl(payParamsInfo, new Callback<String>() {
            @Override
            public void onFailure(int error, String msg) {
                // The SDK's error code and message are only logged; JS receives a fixed failure
                // text instead.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            EsMap esMap = new EsMap();
                            esMap.pushString("message", "获取自动续费二维码失败");
                            promise.resolve(esMap);
                        }
                    });
                }
                Log.i("ESPayModule", "getPayUrl onFailure is " + msg);
            }

            @Override
            public void onSuccess(String url) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (url != null) {
                                EsMap esMap = new EsMap();
                                esMap.pushString("url", url);
                                promise.resolve(esMap);
                                // The same map that resolved the promise is also sent as
                                // onUrlLoad, so JS receives the url both ways.
                                EsProxy.get().sendNativeEventTraceable(ESPayModule.this, EsPayEvens.EVENT_SHOW_PAY_URL.toString(), esMap);
                                // Polls as type 3 with the tradeNum of the params captured above,
                                // so a later setter call does not change it. For entrust status 4,
                                // setAutoPayParams set tradeNum to the parent trade number, so
                                // that number is the one polled. The outcome arrives later as
                                // onPayState, not through this promise.
                                requestPay(3, payParamsInfo.tradeNum, "");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取已设置的支付参数
     *
     * @param type
     */
    private PayParamsInfo getPayParams(int type) {
        // Equivalent to returning payParams, which is null when no setter has run yet.
        if (payParams != null) {
            return payParams;
        }
        return null;
    }

    public PayParamsInfo setPayParams(String appName, int flowType, String goodsCount, String goodsName,
                                       String goodsDesc,
                                       String goodsPrice,
                                       String notifyUrl,
                                       String tradeNum) {
        // A fresh object is built on every call, so callbacks already holding an earlier object
        // keep their own values.
        PayParamsInfo payParamsInfo = new PayParamsInfo();
        payParamsInfo.appName = appName;
        payParamsInfo.flowType = flowType;
        payParamsInfo.goodsCount = goodsCount;
        payParamsInfo.goodsName = goodsName;
        payParamsInfo.goodsDesc = goodsDesc;
        payParamsInfo.goodsPrice = goodsPrice;
        payParamsInfo.notifyUrl = notifyUrl;
        payParamsInfo.tradeNum = tradeNum;
        // A null or empty appName is replaced by the literal "appName", e.g. setPayParams("", ...)
        // stores appName "appName".
        if (TextUtils.isEmpty(appName)) {
            payParamsInfo.appName = "appName";
        }
        // Replaces any earlier params, including auto-renew ones, so the next showUrl, getPayUrl
        // or toPay uses these.
        payParams = payParamsInfo;
        return payParamsInfo;
    }

    public PayParamsInfo setAutoPayParams(String appName,
                                           int flowType,
                                           String goodsCount,
                                           String goodsName,
                                           String goodsDesc,
                                           String goodsPrice,
                                           String notifyUrl,
                                           String tradeNum,
                                           String body,
                                           String planId,
                                           String productNo,
                                           String productAvailDays,
                                           String relationFlag,
                                           String outParentTradeNo) {
        PayParamsInfo payParamsInfo = new PayParamsInfo();
        payParamsInfo.appName = appName;
        payParamsInfo.flowType = flowType;
        payParamsInfo.goodsCount = goodsCount;
        payParamsInfo.goodsName = goodsName;
        payParamsInfo.goodsDesc = goodsDesc;
        payParamsInfo.goodsPrice = goodsPrice;
        payParamsInfo.notifyUrl = notifyUrl;
        payParamsInfo.tradeNum = tradeNum;

        // The auto-renew fields are copied only for flowType 3 with a known entrust record. For
        // any other flowType, or before searchEntrustInfo, body, planId, productNo,
        // productAvailDays and relationFlag are ignored.
        if (flowType == 3 && entrustInfo != null) {
            payParamsInfo.planId = planId;
            payParamsInfo.productNo = productNo;
            payParamsInfo.productAvailDays = productAvailDays;
            payParamsInfo.relationFlag = relationFlag;
            payParamsInfo.body = body;
            // Copies the status as it stands now; a later searchEntrustInfo does not update params
            // that were already built.
            payParamsInfo.status = entrustInfo.getStatus();
            payParamsInfo.subTradeNo = "";
            // Example: with status 4, outParentTradeNo "P1" and tradeNum "T9", the chained
            // assignment sets both subTradeNo and tradeNum to "P1". Any other status keeps
            // tradeNum "T9" and an empty subTradeNo.
            if (entrustInfo.getStatus() == 4) {
                payParamsInfo.subTradeNo = payParamsInfo.tradeNum = entrustInfo.getOutParentTradeNo();
            }

        }
        if (TextUtils.isEmpty(appName)) {
            payParamsInfo.appName = "appName";
        }
        payParams = payParamsInfo;
        return payParamsInfo;
    }

    // 移除监听
    public void removeListener() {
        // Unregisters before releasing, like destroy, but leaves the handler and its queued
        // runnables in place.
        GameSdk.getInstance().unregisterListener(sdkListener);
        GameSdk.getInstance().release();
    }

    /**
     * 请求支付
     *
     * @param type
     * @param tradeNum
     * @param subTradeNo
     */
    final void requestPay(int type, String tradeNum, String subTradeNo) {
        // Starts SDK polling for the given trade, and each outcome goes to payCallback. Both
        // callers here pass an empty subTradeNo.
        GameSdk.getInstance().startQueryPayResult(type, tradeNum, subTradeNo, payCallback);
    }

    /**
     * 显示url
     *
     * @param promise
     */
    public void showUrl(EsPromise promise) {
        // Same flow as getPayUrl without the entrust checks, polling as type 1; setPayParams must
        // have run, since getPayParams returns null otherwise.
        PayParamsInfo payParamsInfo = getPayParams(1);
        GameSdk.getInstance().getPayUrl(payParamsInfo, new Callback<String>() {
            @Override
            public void onFailure(int error, String msg) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            EsMap esMap = new EsMap();
                            esMap.pushString("message", "获取支付二维码失败");
                            promise.resolve(esMap);
                        }
                    });
                }
                Log.i("ESPayModule", "getPayUrl onFailure is " + msg);
            }

            @Override
            public void onSuccess(String url) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (url != null) {
                                EsMap esMap = new EsMap();
                                esMap.pushString("url", url);
                                promise.resolve(esMap);
                                EsProxy.get().sendNativeEventTraceable(ESPayModule.this, EsPayEvens.EVENT_SHOW_PAY_URL.toString(), esMap);
                                // Polling starts only after the url has been resolved and sent as
                                // onUrlLoad.
                                requestPay(1, payParamsInfo.tradeNum, "");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Reports account data only as an onTokenUserInfo event. Failures are only logged, and the
     * caller gets no return value or promise.
     */
    public void getToken() {
        // 获取token信息
        GameSdk.getInstance().getUserInfo(new Callback<Bundle>() {
            @Override
            public void onFailure(int error, String msg) {
                Log.i("ESPayModule", "onTokenInfoReady onFailure " + msg);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                if (bundle != null) {
                    // Missing Bundle keys yield null strings, which are pushed into the map
                    // unchanged.
                    String token = bundle.getString("Token");
                    String customerId = bundle.getString("CustomerId");
                    String subscriberId = bundle.getString("SubscriberId");
                    String name = bundle.getString("Name");
                    EsMap esMap = new EsMap();
                    esMap.pushString("token", token);
                    esMap.pushString("customerId", customerId);
                    esMap.pushString("subscriberId", subscriberId);
                    esMap.pushString("name", name);
                    EsProxy.get().sendNativeEventTraceable(ESPayModule.this, EsPayEvens.EVENT_TOKEN_USER_INFO.toString(), esMap);
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * 判断用户登录状态
     *
     * @return
     */
    public boolean isLogin() {
        // Asks the SDK every time; no login state is cached in this class.
        return GameSdk.getInstance().isLoggedIn();
    }

    /**
     * 登录设备
     */
    public void loginDevice() {
        boolean isLogin = GameSdk.getInstance().isLoggedIn();
        // Opens the SDK login page on the module's current activity only when logged out; a
        // logged-in user gets a toast instead.
        if (!isLogin) {
            // HxPayUtils.LOGIN_REQUEST_CODE (1000) is passed as the request code for the login screen.
            GameSdk.getInstance().toLoginPage(EsProxy.get().getCurrentActivity(this), HxPayUtils.LOGIN_REQUEST_CODE);
        } else {
            Toast.makeText(EsProxy.get().getContext(), "已登录，不需要重复登录", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 获取登录状态
     */
    public void isLoginState(EsPromise promise) {
        try {
            // Resolves with a plain boolean, not a map. Any Throwable from the SDK becomes a
            // rejection whose text is "获取状态错误--->" followed by the exception message.
            promise.resolve(GameSdk.getInstance().isLoggedIn());
        } catch (Throwable e) {
            e.printStackTrace();
            promise.reject("获取状态错误--->" + e.getMessage());
        }
    }


    /**
     * token有效性校验
     */
    public void checkToken() {
        // 判断token是否有效
        GameSdk.getInstance().checkPayPermission(new Callback<Boolean>() {
            @Override
            public void onFailure(int error, String msg) {
                // A permission failure is only logged; no certification, token fetch or event
                // follows.
                Log.i("ESPayModule", "onTokenInfoReady checkAppPermision onFailure " + msg);
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                // Repeats the steps of sdkListener.onTokenInfoReady. The certification request is
                // issued only when authLevel is 200, and the token fetch below is issued right
                // after it on every permission-check success, without waiting for the
                // certification result.
                if (authLevel == 200) {
                    // 签发设备证书
                    GameSdk.getInstance().checkCertification(new Callback() {
                        @Override
                        public void onFailure(int error, String msg) {
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The certification failure is shown as a toast on the
                                        // main thread and also logged.
                                        Toast.makeText(EsProxy.get().getContext(), "checkCertification error is " + msg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            Log.i("ESPayModule", "checkCertification error is " + msg);
                        }

                        @Override
                        public void onSuccess(Object obj) {
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }
                        }
                    });
                }


                // 获取token信息
                GameSdk.getInstance().getUserInfo(new Callback<Bundle>() {
                    @Override
                    public void onFailure(int error, String msg) {
                        Log.i("ESPayModule", "onTokenInfoReady onFailure " + msg);
                    }

                    @Override
                    public void onSuccess(Bundle bundle) {
                        if (bundle != null) {
                            String token = bundle.getString("Token");
                            String customerId = bundle.getString("CustomerId");
                            String subscriberId = bundle.getString("SubscriberId");
                            String name = bundle.getString("Name");
                            EsMap esMap = new EsMap();
                            esMap.pushString("token", token);
                            esMap.pushString("customerId", customerId);
                            esMap.pushString("subscriberId", subscriberId);
                            esMap.pushString("name", name);
                            // Emits onTokenUserInfo with the four account fields; nothing is
                            // returned to the caller of checkToken.
                            EsProxy.get().sendNativeEventTraceable(ESPayModule.this, EsPayEvens.EVENT_TOKEN_USER_INFO.toString(), esMap);
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * 去支付
     *
     * @param type
     */
    public void toPay(int type) {
        // Opens the SDK pay page only when the user is logged in and payParams is set; logged in
        // with no stored params, nothing happens.
        boolean isLogin = GameSdk.getInstance().isLoggedIn();
        if (isLogin) {
            if (payParams != null) {
                GameSdk.getInstance().toPayPage(EsProxy.get().getCurrentActivity(this), payParams);
            }
        } else {
            Toast.makeText(EsProxy.get().getContext(), "此功能需要登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 绑定手机号码 绑定手机号码
     */
    public void bindPhone() {
        boolean isLogin = GameSdk.getInstance().isLoggedIn();
        // Same login gate as toPay and startUserCenter: a logged-out user only sees a toast.
        if (isLogin) {
            GameSdk.getInstance().bindPhone(EsProxy.get().getCurrentActivity(this));
        } else {
            Toast.makeText(EsProxy.get().getContext(), "此功能需要登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开用户中心
     */
    public void startUserCenter() {
        boolean isLogin = GameSdk.getInstance().isLoggedIn();
        if (isLogin) {
            GameSdk.getInstance().toUserCenterPage(EsProxy.get().getCurrentActivity(this));
        } else {
            Toast.makeText(EsProxy.get().getContext(), "此功能需要登录", Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast() {
        // Shows a long toast with fixed text, independent of any module state.
        Toast.makeText(EsProxy.get().getContext(), "海信支付", Toast.LENGTH_LONG).show();
    }

    /**
     * The polling callback started by requestPay. Its outcome reaches JS as onPayState through
     * sdkListener.onPayResult: paid 1, closed 3, still unpaid after the last poll 2.
     */
    private PayCallback payCallback = new PayCallback() {
        @Override
        public void onPayQRScan(String url) {
        }

        @Override
        public void onPaySuccess(String tradeNo) {
            // Each outcome goes through postPayResult, so onPayResult always runs on the main
            // thread.
            postPayResult(1);
        }

        @Override
        public void onPayError(String tradeNo, String errorMsg) {
            postPayResult(3);
        }

        @Override
        public void onPayMaxPollTimes(String tradeNo) {
            postPayResult(2);
        }
    };

    /**
     * Switches to the main thread before calling onPayResult. Without a handler (before init or
     * after destroy), the result is dropped and no onPayState event is sent.
     */
    private void postPayResult(final int payResult) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sdkListener.onPayResult(payResult);
                }
            });
        }
    }

    /**
     * Reports a failure as a resolved map with a single "message" key.
     */
    private static void resolveMessage(EsPromise promise, String message) {
        EsMap esMap = new EsMap();
        esMap.pushString("message", message);
        promise.resolve(esMap);
    }

    /**
     * Registered in initPaySDK and unregistered in destroy and removeListener. The SDK calls it
     * for token, detail and pay events, and postPayResult also calls onPayResult on it directly.
     */
    private PayListener sdkListener = new PayListener() {

        @Override
        public Handler getCallbackHandler() {
            // Returns the live field, so the SDK receives null before init and after destroy.
            return handler;
        }

        // loggedIn is not read. Every token-ready notification re-runs the permission
        // check and the token fetch, and mirrors checkToken.
        @Override
        public void onTokenInfoReady(boolean loggedIn) {

            // 判断token是否有效
            GameSdk.getInstance().checkPayPermission(new Callback<Boolean>() {
                @Override
                public void onFailure(int error, String msg) {
                    // A permission failure stops the chain here, with only a log line.
                    Log.i("ESPayModule", "onTokenInfoReady checkAppPermision onFailure " + msg);
                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                    // Certification is requested only for authLevel 200, and the token fetch below
                    // runs on every permission success either way.
                    if (authLevel == 200) {
                        // 签发设备证书
                        GameSdk.getInstance().checkCertification(new Callback() {
                            @Override
                            public void onFailure(int error, String msg) {
                                if (handler != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(EsProxy.get().getContext(), "checkCertification error is " + msg, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                Log.i("ESPayModule", "checkCertification error is " + msg);
                            }

                            @Override
                            public void onSuccess(Object obj) {
                                if (handler != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                                }
                            }
                        });
                    }

                    // 获取token信息
                        GameSdk.getInstance().getUserInfo(new Callback<Bundle>() {
                            @Override
                            public void onFailure(int error, String msg) {
                                Log.i("ESPayModule", "onTokenInfoReady onFailure " + msg);
                            }

                            @Override
                            public void onSuccess(Bundle bundle) {
                                if (bundle != null) {
                                    String token = bundle.getString("Token");
                                    String customerId = bundle.getString("CustomerId");
                                    String subscriberId = bundle.getString("SubscriberId");
                                    String name = bundle.getString("Name");
                                    EsMap esMap = new EsMap();
                                    esMap.pushString("token", token);
                                    esMap.pushString("customerId", customerId);
                                    esMap.pushString("subscriberId", subscriberId);
                                    esMap.pushString("name", name);
                                    // Sends the same onTokenUserInfo payload that getToken and
                                    // checkToken build.
                                    EsProxy.get().sendNativeEventTraceable(ESPayModule.this, EsPayEvens.EVENT_TOKEN_USER_INFO.toString(), esMap);
                                    if (handler != null) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                            }
                                        });
                                    }
                                }
                            }
                        });

                }
            });

        }

        @Override
        public void onDetailInfoReady() {
            if (handler != null) {
                // Waits 3000 ms on the main looper before fetching phone details; destroy removes
                // this pending fetch if it has not run yet.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GameSdk.getInstance().getUserPhoneInfo(new Callback<Bundle>() {
                            @Override
                            public void onFailure(int error, String msg) {
                                Log.i("ESPayModule", "onDetailInfoReady onFailure " + msg);
                            }

                            @Override
                            public void onSuccess(Bundle bundle) {
                                if (bundle != null) {
                                    String phoneNumber = bundle.getString("PhoneNumber");
                                    // Bundle.getInt and getLong return 0 for missing keys, so
                                    // absent verification or birthday data reaches JS as 0, while
                                    // getString returns null.
                                    int mobileVerified = bundle.getInt("isMobileVerified");
                                    String userIcon = bundle.getString("UserIcon");
                                    long userBirthday = bundle.getLong("UserBirthday");
                                    EsMap esMap = new EsMap();
                                    esMap.pushString("phoneNumber", phoneNumber);
                                    esMap.pushInt("isMobileVerified", mobileVerified);
                                    esMap.pushString("userIcon", userIcon);
                                    esMap.pushLong("userBirthday", userBirthday);
                                    // Sends onUserInfo with the phone number, verification flag,
                                    // icon and birthday; the birthday stays a long.
                                    EsProxy.get().sendNativeEventTraceable(ESPayModule.this, EsPayEvens.EVENT_USER_INFO.toString(), esMap);
                                    if (handler != null) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
    
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                }, 3000);
            }
        }

        @Override
        public void onPayResult(int payResult) {
            EsMap esMap = new EsMap();
            // Maps the code to status text and always keeps the raw code: 1 success, 2 failure, 3
            // cancel, anything else such as 5 gets "支付异常" with code 5. Traced: onPayError posts 3,
            // so JS receives status "取消支付" with code 3.
            switch (payResult) {
                //支付成功
                case 1:
                    esMap.pushString(EVENT_STATUS, "支付成功");
                    esMap.pushInt(EVENT_CODE, payResult);
                    break;
                //支付失败
                case 2:
                    esMap.pushString(EVENT_STATUS, "支付失败");
                    esMap.pushInt(EVENT_CODE, payResult);
                    break;
                //取消支付
                case 3:
                    esMap.pushString(EVENT_STATUS, "取消支付");
                    esMap.pushInt(EVENT_CODE, payResult);
                    break;
                default:
                    esMap.pushString(EVENT_STATUS, "支付异常");
                    esMap.pushInt(EVENT_CODE, payResult);
                    break;
            }
            //发送事件到js
            EsProxy.get().sendNativeEventTraceable(ESPayModule.this, EsPayEvens.EVENT_PAY_STATUS.toString(), esMap);
        }

    };
}
