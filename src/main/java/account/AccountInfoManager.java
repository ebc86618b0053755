/*
 * Keeps one process-wide account record in step with a sign-on content provider and a
 * customer-detail web call, and sends changes to registered listeners on the main thread. init
 * stores the application context, registers a broadcast receiver and starts requestTokenInfo. That
 * method loads the token row on a pool thread, notifies login and customer-info listeners, then
 * fetches customer detail. Broadcasts for a new customer, logout, picture update, connectivity and
 * panel-on each re-enter one of these paths, and logout switches to requestAnonymousToken.
 * Failures post numbered messages to a private HandlerThread, whose handler retries with per-path
 * counters and delays. The volatile accountInfo is shared by all these threads, and each
 * notification reads it when it runs, not when it is posted.
 */
package account;

import com.google.gson.Gson;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.http.HttpClientHolder;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import listener.AccountChangeListener;
import listener.LoginStatusListener;

import s4.AccountStatusListener;

import callback.Callback;

import app.log.AccountLogger;

import app.launcher.util.AccountConstants;
import app.launcher.util.AesHelper;
import app.launcher.util.ApiClient;
import app.launcher.util.PrefsUtil;

import com.data.extanalysis.report.task.ThreadPoolManager;

import accountinfo.AccountInfo;
import accountinfo.AccountInfoFields;

import w4.CustomerDetailResponse;
import w4.SdkCommonConfig;

public class AccountInfoManager {
    /**
     * Created eagerly at class load, so the constructor and its HandlerThread run before init;
     * getInstance always returns this one object.
     */
    private static final AccountInfoManager instance = new AccountInfoManager();
    /**
     * Application context stored by init; provider queries, receiver registration and ApiClient
     * calls all read it, so those paths need init to have run with a non-null context.
     */
    private Context context;
    /**
     * Assigned only in init; the detail and SDK-config parsers on pool threads dereference it, so
     * they depend on init having run first.
     */
    private Gson gson;
    /**
     * Guards only the one-time log and initHandler call in init; the rest of init runs again on
     * every call with a non-null context.
     */
    private boolean initialized;
    /**
     * Set only on the 1101 path of requestTokenInfo: true when the decrypted stored customer id
     * equals the current one.
     */
    private boolean sameCustomer;
    /**
     * privacyText and agreementText are written by pool tasks, and stay null until those tasks
     * finish or when the reply carries no rich content.
     */
    private String privacyText;
    private String agreementText;
    /**
     * Volatile, so pool, handler and main threads see a replacement at once. onLogout,
     * onNewCustomer and requestAnonymousToken swap in a whole new object, while loadTokenInfo and
     * refreshCustomerDetail change the current object in place.
     */
    private volatile AccountInfo accountInfo;

    // 处理重试消息的后台 Handler 与线程
    private Handler handler;
    private HandlerThread handlerThread;
    // 主线程 Handler，用于回调结果
    private Handler mainHandler;
    /**
     * Copy-on-write lists let listeners register or unregister while a notification loop on the
     * main thread is iterating over them.
     */
    private final List<AccountChangeListener> customerListeners = new CopyOnWriteArrayList<>();
    private final List<LoginStatusListener> loginStatusListeners = new CopyOnWriteArrayList<>();
    private final List<AccountStatusListener> accountStatusListeners = new CopyOnWriteArrayList<>();

    // 监听广播
    private AccountReceiver receiver;

    // 用于网络瞬断重启时，判断是否第一次进入 CONNECTIVITY_CHANGE
    private boolean firstConnectivity = true;

    /**
     * Retry counters: tokenRetryCount for message 1, customerRetryCount for message 2,
     * anonymousRetryCount for message 5.
     */
    private int tokenRetryCount;
    private int customerRetryCount;
    private int anonymousRetryCount;
    /**
     * -1 means no login status has been computed since start or since the last panel-on;
     * refreshCustomerInfo then flags a change and notifies login listeners once.
     */
    private int lastStatus = -1;
    /**
     * getCustomerInfo returns null unless this is 1102, and requestTokenInfo runs its stored-id
     * check and account-status notification only for 1101.
     */
    private int sdkType = 1102;

    // 构造，初始化后台 Handler 与主线程 Handler
    private AccountInfoManager() {
        // The background handler must exist before any retry is posted, because requestTokenInfo
        // posts to it without a null check.
        initHandler();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    // ---- 广播接收 ----

    private class AccountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both new-customer actions share one handler; a registered action that matches no
            // branch only produces the log line.
            String action = intent.getAction();
            AccountLogger.logInfo("action is ", action);
            if ("com.hisense.social.hicloud.account.NEW_CUSTOMER".equals(action)
                    || "com.hisense.hitv.hicloud.account.NEW_CUSTOMER".equals(action)) {
                onNewCustomer(intent);
            } else if ("com.hisense.hitv.hicloud.account.UPDATE_PIC".equals(action)) {
                // A picture update only re-fetches detail with no callback, so listeners learn of
                // it through onCustomerDetailChanged.
                refreshCustomerDetail(null);
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                onNetworkChanged(context);
            } else if ("com.hisense.hitv.hicloud.account.LOGOUT".equals(action)) {
                onLogout();
            } else if ("android.intent.action.ACTION_PANEL_ON".equals(action)) {
                scheduleLoginCheck();
            }
        }
    }

    /**
     * The first connectivity broadcast after registration only clears firstConnectivity and drops
     * a pending message 3. Later ones call requestTokenInfo when a network is available and
     * isInfoExpired holds.
     */
    private void onNetworkChanged(Context context) {
        if (context == null) return;
        if (!firstConnectivity) {
            // 网络可用且本地信息已过期时，重新拉取
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo gives null when there is no network, and that case does
            // nothing.
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                // 如果本地信息为空或者超过有效期(6小时)，重新请求
                if (isInfoExpired(accountInfo)) {
                    requestTokenInfo();
                }
            }
        } else {
            // 避免首次重网络重连时，各种广播多次触发
            firstConnectivity = false;
            if (null != handler && handler.hasMessages(3)) {
                handler.removeMessages(3);
            }
        }
    }

    /**
     * init unregisters any earlier receiver before calling this, so repeated init calls do not
     * stack receivers. Without a context, nothing is registered.
     */
    private void initReceiver() {
        AccountLogger.logInfo("initReceiver");
        // 检查context
        if (!isContextValid()) return;
        receiver = new AccountReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("com.hisense.social.hicloud.account.NEW_CUSTOMER");
        intentFilter.addAction("com.hisense.hitv.hicloud.account.NEW_CUSTOMER");
        intentFilter.addAction("com.hisense.hitv.hicloud.account.UPDATE_PIC");
        intentFilter.addAction("com.hisense.hitv.hicloud.account.LOGOUT");
        intentFilter.addAction("android.intent.action.ACTION_PANEL_ON");
        intentFilter.addAction("messageservice.applicationchannel.broadcast");
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Installs a record with reply "2" and the fixed customer id, so isLoggedIn stays true and
     * computeLoginType would give 3. Login listeners get status 2 with these fields, and
     * requestAnonymousToken then swaps in the provider's row if its query succeeds.
     */
    private void onLogout() {
        AccountInfoFields info = new AccountInfoFields();
        info.replyResult = "2";
        info.customerId = "5989126";
        info.loginStatusChanged = false;
        accountInfo = new AccountInfo();
        accountInfo.setFields(info);
        // Must follow the assignment above so HttpClientHolder receives the new customer id rather
        // than the previous one.
        cacheCustomerId();

        notifyLoginStatus(2);
        requestAnonymousToken();
    }

    /**
     * Resets lastStatus so the next refreshCustomerInfo notifies login listeners again, then posts
     * message 4, which the handler turns into requestTokenInfo after 5 seconds. Removing an
     * earlier message 4 first means a burst of panel-on broadcasts leads to one reload, 5 seconds
     * after the last broadcast.
     */
    private void scheduleLoginCheck() {
        lastStatus = -1;
        if (null != handler) {
            if (handler.hasMessages(4)) {
                handler.removeMessages(4);
            }

            handler.sendEmptyMessageDelayed(4, 5000L);
        }
    }

    /**
     * The listener reads accountInfo fields when the Runnable runs on the main thread, which may
     * be newer than when status was chosen. Every caller shown assigns accountInfo before calling
     * this.
     */
    private void notifyLoginStatus(final int status) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AccountLogger.logInfo("customerLoginStatusChange notify, mLoginStatusListener size is ",loginStatusListeners.size());
                for (LoginStatusListener listener : loginStatusListeners) {
                    if (null != listener) {
                        listener.onLoginStatusChanged(accountInfo.getFields(), status);
                    }
                }
            }
        });
    }

    /**
     * Builds a record with reply "0" from intent extras, using the default validity and the fixed
     * customer id when extras are absent. tokenTime is now, so isInfoExpired sees the record as
     * fresh. Listeners get status 1 at once, then requestTokenInfo reloads the provider row into
     * this same object and overwrites these fields.
     */
    private void onNewCustomer(Intent newIntent) {
        if (newIntent != null) {
            AccountInfo newInfo = new AccountInfo();
            AccountInfoFields info = new AccountInfoFields();
            info.replyResult = "0";
            info.validTime = newIntent.getIntExtra("ValidTime", 259200);
            info.token = newIntent.getStringExtra("Token");
            info.customerId = String.valueOf(newIntent.getIntExtra("CustomerId", Integer.valueOf("5989126")));
            info.subscriberId = String.valueOf(newIntent.getIntExtra("SubscriberId", 0));
            info.name = newIntent.getStringExtra("Name");
            info.tokenTime = System.currentTimeMillis();
            info.loginStatusChanged = false;
            newInfo.setFields(info);
            // All fields are set before publishing, so other threads never see a half-filled
            // record.
            accountInfo = newInfo;
            cacheCustomerId();
            notifyLoginStatus(1);
            requestTokenInfo();
        }
    }

    /**
     * The pool task is not awaited, so agreementText may still be null when read.
     */
    private void loadAgreement() {
        AccountLogger.logInfo("initAgreeText");
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 获取agreementText
                agreementText = readRichContent("KUMIAO_USER_AGREEMENT");
            }
        });
    }

    /**
     * Only the first config item is taken; an empty reply, a null parse result or an empty items
     * array does nothing.
     */
    private void loadSdkCommon() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String content = ApiClient.getInstance().getSecondParams(context, "KUMIAO_SDK_COMMON");
                if (!TextUtils.isEmpty(content)) {
                    SdkCommonConfig sdkCommonConfig = gson.fromJson(content, SdkCommonConfig.class);
                    SdkCommonConfig.ConfigItem globalConfig;
                    if (sdkCommonConfig != null && sdkCommonConfig.items != null && sdkCommonConfig.items.length > 0) {
                        globalConfig = sdkCommonConfig.items[0];
                    }
                }
            }
        });
    }

    private void loadPrivacyPolicy() {
        AccountLogger.logInfo("initPricyText");
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //获取pricyText
                privacyText = readRichContent("KUMIAO_PRIVACY_POLICY");
            }
        });
    }

    /**
     * Runs on the calling thread, a pool thread here. Returns the "content" of the first
     * richContents element, or null when the reply is empty, the array is missing or empty, or the
     * JSON fails to parse. Example: {"richContents":[{"content":"A"},{"content":"B"}]} gives "A";
     * a first element without "content" gives "" because optString defaults to empty.
     */
    private String readRichContent(String richId) {
        String content = null;
        String reply = ApiClient.getInstance().getRichText(context, richId);
        if (!TextUtils.isEmpty(reply)) {
            try {
                JSONObject textObj = new JSONObject(reply);
                JSONArray richContents = textObj.optJSONArray("richContents");
                if (richContents != null && richContents.length() > 0) {
                    content = richContents.optJSONObject(0).optString("content");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * getCustomerId goes through getOrCreateInfo, which creates an empty record when none exists.
     */
    private void cacheCustomerId() {
        HttpClientHolder.setCustomerId(getCustomerId());
    }

    /**
     * Passes the whole AccountInfo, detail included; reached only from a successful detail fetch
     * through refreshCustomerInfo(true).
     */
    private void notifyCustomerDetailChanged() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AccountLogger.logInfo("customerDetailChange notify, mListener size is ", customerListeners.size());
                for (AccountChangeListener listener : customerListeners) {
                    if (null != listener) {
                        listener.onCustomerDetailChanged(accountInfo);
                    }
                }
            }
        });
    }

    /**
     * Called from the constructor and from init; the thread is started once and the handler built
     * once, so the second call returns early. Messages are handled one at a time on the background
     * looper, and most of the work they trigger moves on to the thread pool.
     */
    private void initHandler() {
        if (handlerThread == null) {
            AccountLogger.logInfo("mHandlerThread is null");
            handlerThread = new HandlerThread("AccountInfoManager Account Thread");
            handlerThread.start();
        }
        if (handler != null) {
            AccountLogger.logInfo("mHandler is not null");
            return;
        }
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                AccountLogger.logInfo("msg.what is ", msg.what);
                switch (msg.what) {
                    // Trace: the first detail failure posts 2; the handler raises the counter to
                    // 1, 2 and 3, retrying each time, and at 4 resets it to 0 and stops. That
                    // gives at most three automatic retries, 5 seconds apart.
                    case 2:
                        // 重试获取用户详情
                        customerRetryCount++;
                        if (customerRetryCount < 4) {
                            refreshCustomerDetail(null);
                        } else {
                            customerRetryCount = 0;
                            AccountLogger.logInfo("customer detail request is error count is 5");
                        }
                        break;
                    case 3:
                        firstConnectivity = false;
                        break;
                    case 1:
                        // 重试获取token
                        if (tokenRetryCount <= 5) {
                            requestTokenInfo();
                        }
                        break;
                    case 4:
                        // 面板开启后重新获取token
                        requestTokenInfo();
                        break;
                    case 5:
                        // 重试获取匿名token
                        anonymousRetryCount++;
                        if (anonymousRetryCount <= 6) {
                            requestAnonymousToken();
                        } else {
                            anonymousRetryCount = 0;
                            AccountLogger.logInfo("anoy token get error count is 6");
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public static AccountInfoManager getInstance() {
        return instance;
    }


    /**
     * isLoggedIn is false whenever accountInfo is null, so this creates a bare record exactly when
     * none exists, without calling setFields, unlike getCustomerInfo.
     */
    private AccountInfo getOrCreateInfo() {
        if (!isLoggedIn() && accountInfo == null) {
            accountInfo = new AccountInfo();
        }
        return accountInfo;
    }

    /**
     * Copies the current row into a new fields object and installs it on the given record in
     * place. tokenTime is set only for a non-empty token, so an empty token leaves the record
     * expired for isInfoExpired. Null inputs only log.
     */
    private void fillInfoFromCursor(AccountInfo info, Cursor cursor) {
        if (info != null && cursor != null) {
            AccountInfoFields fieldInfo = new AccountInfoFields();
            fieldInfo.replyResult = cursor.getString(cursor.getColumnIndex("Reply"));

            String token = cursor.getString(cursor.getColumnIndex("Token"));
            fieldInfo.token = token;
            if (!TextUtils.isEmpty(token)) {
                fieldInfo.tokenTime = System.currentTimeMillis();
            }
            int customerId = cursor.getInt(cursor.getColumnIndex("CustomerId"));
            fieldInfo.customerId = String.valueOf(customerId);

            int subscriberId = cursor.getInt(cursor.getColumnIndex("SubscriberId"));
            fieldInfo.subscriberId = String.valueOf(subscriberId);

            fieldInfo.validTime = cursor.getInt(cursor.getColumnIndex("ValidTime"));
            fieldInfo.errorCode = cursor.getString(cursor.getColumnIndex("ErrCode"));
            fieldInfo.errorDesc = cursor.getString(cursor.getColumnIndex("ErrDesc"));
            fieldInfo.name = cursor.getString(cursor.getColumnIndex("Name"));
            info.setFields(fieldInfo);
        } else {
            AccountLogger.logInfo("info is ", info, " cusor is ", cursor);
        }
    }

    /**
     * Queries the provider with the current app key and secret and "3" in the sort-order slot
     * (requestAnonymousToken passes "1"), and reads only the first row. Any exception is logged
     * and leaves accountInfo unchanged; the cursor is closed in every case.
     */
    private void loadTokenInfo() {
        AccountLogger.logInfo("getTokenInfo");
        Cursor cursor = null;
        if (!isContextValid()) return;
        // Gives fillInfoFromCursor, and the isLoggedIn test in requestTokenInfo, a record to work
        // on.
        if (accountInfo == null) accountInfo = new AccountInfo();
        try {
            cursor = context.getContentResolver().query(AccountConstants.AccountUris.signonUri,
                    null,
                    "AppKey=? and AppSecret=?",
                    new String[]{AccountConstants.appKey, AccountConstants.appSecret},
                    "3");
            if (cursor != null && cursor.getCount() >= 1 && cursor.moveToFirst()) {
                fillInfoFromCursor(accountInfo, cursor);
            } else {
                if (cursor == null) {
                    AccountLogger.logInfo("cursor is null");
                } else {
                    AccountLogger.logInfo("cursor is other error");
                }
            }
        } catch (Exception exception) {
            AccountLogger.logError(exception, "getTokenInfo--");
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * true notifies only detail listeners. false caches the id, computes the login type and
     * notifies customer-info listeners; login listeners hear only when lastStatus is -1. Example:
     * lastStatus -1 and reply "0" gives flag true, lastStatus 1, login and info listeners get 1; a
     * later call with reply "2" gives flag false, lastStatus 3, and only info listeners get 3.
     */
    private void refreshCustomerInfo(boolean detailChanged) {
        if (!isContextValid()) return;
        if (detailChanged) {
            AccountLogger.logInfo("customer detail need update");
            notifyCustomerDetailChanged();

        } else {
            AccountLogger.logInfo("customerInfo need update");
            cacheCustomerId();

            int newStatus = computeLoginType();
            // 首次计算状态时标记登录状态变化并通知
            AccountInfoFields info = accountInfo.getFields();
            if (lastStatus == -1) {
                info.loginStatusChanged = true;
                lastStatus = newStatus;
                notifyLoginStatus(newStatus);
            } else {
                info.loginStatusChanged = false;
                lastStatus = newStatus;
            }
            notifyCustomerInfoChanged(newStatus);
        }
    }

    /**
     * Maps reply "0" to 1, "2" to 3, and anything else, null included, to 4; "0" and "2" are
     * exactly the replies isLoggedIn accepts.
     */
    private int computeLoginType() {
        int newStatus;
        if ("0".equals(accountInfo.getReplyResult())) {
            newStatus = 1;
        } else {
            if ("2".equals(accountInfo.getReplyResult())) {
                newStatus = 3;
            } else {
                newStatus = 4;
            }
        }
        return newStatus;
    }

    /**
     * A record whose tokenTime was never set (0) always counts as expired.
     */
    private boolean isInfoExpired(AccountInfo info) {
        if (info == null) return true;
        return System.currentTimeMillis() - info.getTokenTime() >= 21600000L;
    }

    /**
     * Stays false until init stores a context, so paths guarded by it return quietly before init.
     */
    private boolean isContextValid() {
        if (context == null) {
            AccountLogger.logInfo("isValid, context is null");
            return false;
        }
        return true;
    }

    /**
     * Sends the status that refreshCustomerInfo computed, together with the fields that are
     * current when the Runnable runs.
     */
    private void notifyCustomerInfoChanged(final int status) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AccountLogger.logInfo("customerInfoChange notify, mAccountInfoListener size is ", customerListeners.size());
                for (AccountChangeListener listener : customerListeners) {
                    if (null != listener) {
                        listener.onCustomerInfoChanged(accountInfo.getFields(), status);
                    }
                }
            }
        });
    }

    private void requestCustomerInfo() {
        refreshCustomerInfo(false);
    }

    /**
     * The only caller shown is the 1101 branch of requestTokenInfo, with status 2.
     */
    private void notifyAccountStatus(final int status) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AccountLogger.logInfo("accountStatusChange notify, mListener size is ", accountStatusListeners.size());
                for (AccountStatusListener listener : accountStatusListeners) {
                    if (null != listener) {
                        listener.onAccountStatusChanged(status);
                    }
                }
            }
        });
    }

    /**
     * Counts 0 to 3 wait 3 seconds and higher counts wait 30; the handler's message 5 raises the
     * count before retrying.
     */
    private void scheduleAnonymousRetry() {
        long delay = anonymousRetryCount > 3 ? 30000L : 3000L;
        handler.sendEmptyMessageDelayed(5, delay);
    }

    /**
     * A null listener is ignored; remove drops only the first matching entry.
     */
    public void unregisterAccountListener(AccountChangeListener listener) {
        AccountLogger.logInfo("unRegister accountChangeListener, mListener size is ",customerListeners.size());
        if (null != listener) {
            customerListeners.remove(listener);
        }
    }
    public void unregisterLoginListener(LoginStatusListener listener) {
        AccountLogger.logInfo("unRegister ILoginStatusChangeListener, mListener size is ",loginStatusListeners.size());
        if (null != listener) {
            loginStatusListeners.remove(listener);
        }
    }
    /**
     * "0" (set by a login) and "2" (set by logout or requestAnonymousToken) both count; no record
     * or any other reply gives false.
     */
    public boolean isLoggedIn() {
        return accountInfo != null && ("0".equals(accountInfo.getReplyResult()) || "2".equals(accountInfo.getReplyResult()));
    }

    /**
     * May create an empty record first. Returns null when no reply result is known, true only for
     * "0", and false for every other value, "2" included.
     */
    public Boolean getLoginStatus() {
        AccountInfo info = getOrCreateInfo();
        if (info == null || TextUtils.isEmpty(info.getReplyResult())) {
            return null;
        }
        return TextUtils.equals("0", info.getReplyResult());
    }
    /**
     * Unlike getOrCreateInfo, attaches an empty fields object so callers can read fields at once;
     * returns null for any sdkType other than 1102.
     */
    public AccountInfo getCustomerInfo() {
        if(sdkType != 1102){
            return null;
        }
        // 如果accountInfo为空，创建默认对象
        if (accountInfo == null) {
            accountInfo = new AccountInfo();
            AccountInfoFields defaultFields = new AccountInfoFields();
            accountInfo.setFields(defaultFields);
        }
        return accountInfo;
    }

    /**
     * These getters synchronize on the manager, but the code that writes accountInfo elsewhere
     * does not and depends on the field being volatile.
     */
    public synchronized String getToken() {
        return getOrCreateInfo().getToken();
    }

    public synchronized String getCustomerId() {
        return getOrCreateInfo().getCustomerId();
    }

    public synchronized String getSubscriberId() {
        return getOrCreateInfo().getSubscriberId();
    }

    public synchronized String getName() {
        return getOrCreateInfo().getName();
    }

    public synchronized String getNickName() {
        return getOrCreateInfo().getNickName();
    }

    public synchronized String getIconUrl() {
        return getOrCreateInfo().getIconUrl();
    }

    public synchronized String getMobilePhone() {
        return getOrCreateInfo().getMobilePhone();
    }

    /**
     * Removes a queued token retry, then on a pool thread reloads the provider row. For "0" or "2"
     * it notifies listeners and resets the retry count; for "0" it also fetches detail. Otherwise
     * it schedules message 1.
     */
    public void requestTokenInfo() {
        AccountLogger.logInfo("initTokenInfo");
        if (null != handler && handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //获取数据库token信息
                loadTokenInfo();

                if (isLoggedIn()) {
                    // Customer-info notifications go out before the detail fetch begins, so
                    // listeners see basic fields first and the detail later.
                    requestCustomerInfo();

                    if ("0".equals(accountInfo.getReplyResult())) {
                        if (sdkType == 1101) {
                            String localCusId = "";
                            // A missing or different stored id counts as a new customer and
                            // triggers loading the agreement, privacy and common-config texts.
                            Object storedCusId = PrefsUtil.getPreference(context, "customerId", "");
                            if (storedCusId instanceof String) {
                                localCusId = AesHelper.decrypt((String) storedCusId);
                            }
                            AccountLogger.logDebug("localCusId is ",localCusId," online cusId is ",getCustomerId());
                            if (!TextUtils.isEmpty(localCusId) && localCusId.equals(getCustomerId())) {
                                sameCustomer = true;
                            } else {
                                sameCustomer = false;
                                loadAgreement();
                                loadPrivacyPolicy();
                                loadSdkCommon();
                            }
                        }
                        refreshCustomerDetail(null);
                    } else {
                        if (sdkType == 1101) {
                            notifyAccountStatus(2);
                        }
                    }
                    tokenRetryCount = 0;
                } else {
                    AccountLogger.logInfo("online customerInfo error, retryCount is " ,tokenRetryCount);
                    tokenRetryCount++;
                    // No removal here, because the next requestTokenInfo drops any pending message
                    // 1 when it starts.
                    handler.sendEmptyMessageDelayed(1, 3000L);
                }
            }
        });
    }

    /**
     * get anoy token if is no login
     */
    public void requestAnonymousToken() {
        // Collapses a pending retry so this call takes its place; the handler comes from the
        // constructor, so it is never null here.
        if (handler.hasMessages(5)) {
            handler.removeMessages(5);
        }

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //获取数据库token信息
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(AccountConstants.AccountUris.signonUri,
                            null,
                            "AppKey=? and AppSecret=?",
                            new String[]{AccountConstants.appKey, AccountConstants.appSecret},
                            "1");
                    // Only the first row is read, the same way as in loadTokenInfo.
                    if (cursor != null && cursor.getCount() >= 1 && cursor.moveToFirst()) {
                        AccountLogger.logInfo("request Anoy success");
                        anonymousRetryCount = 0;
                        AccountInfo anonymousInfo = new AccountInfo();
                        AccountInfoFields accountInfoFields = new AccountInfoFields();
                        // The reply is forced to "2" whatever the row holds, so isLoggedIn is true
                        // and computeLoginType gives 3; the error columns are not copied.
                        accountInfoFields.replyResult = "2";
                        String token = cursor.getString(cursor.getColumnIndex("Token"));
                        accountInfoFields.token = token;
                        if (!TextUtils.isEmpty(token)) {
                            accountInfoFields.tokenTime = System.currentTimeMillis();
                        }
                        int customerId = cursor.getInt(cursor.getColumnIndex("CustomerId"));
                        accountInfoFields.customerId = String.valueOf(customerId);

                        int subscriberId = cursor.getInt(cursor.getColumnIndex("SubscriberId"));
                        accountInfoFields.subscriberId = String.valueOf(subscriberId);

                        accountInfoFields.validTime = cursor.getInt(cursor.getColumnIndex("ValidTime"));
                        accountInfoFields.name = cursor.getString(cursor.getColumnIndex("Name"));
                        anonymousInfo.setFields(accountInfoFields);
                        // published only once filled, as other threads read accountInfo
                        accountInfo = anonymousInfo;
                        // Customer-info listeners are notified first, login listeners too if
                        // lastStatus is -1; then login listeners get status 3 again explicitly.
                        requestCustomerInfo();
                        notifyLoginStatus(3);
                    } else {
                        if (cursor == null) {
                            AccountLogger.logInfo("anoy cursor is null");
                        } else {
                            AccountLogger.logInfo("anoy cursor is other error");
                        }
                        // 设置失败message
                        scheduleAnonymousRetry();
                    }
                } catch (Exception exception) {
                    // Includes a null context before init, which fails inside the try and so also
                    // leads to a scheduled retry.
                    AccountLogger.logError(exception, "getAnoyToken--");
                    // 设置失败message
                    scheduleAnonymousRetry();
                } finally {
                    if (cursor != null) cursor.close();
                }
            }
        });
    }

    /**
     * Only the first call creates the handler; every call with a non-null context re-registers the
     * receiver, replaces gson and starts requestTokenInfo. A null context returns after the
     * initialized flag is already set.
     */
    public void init(Context context) {
        if (!initialized) {
            initialized = true;
            initHandler();
            AccountLogger.logInfo("init");
        } else {
            AccountLogger.logInfo("no need to init again");
        }
        if (context == null) {
            // 无法从外部获取Context，所以只能return掉
            AccountLogger.logInfo("canot get Context from outside， so return");
            return;
        }
        // The receiver was registered on the previous context; the IllegalArgumentException thrown
        // when it is no longer registered is swallowed.
        if (receiver != null) {
            try {
                this.context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // already gone with its context
            }
        }
        // Keeping the application context stops this singleton from holding a shorter-lived
        // component.
        this.context = context.getApplicationContext();

        gson = new Gson();
        initReceiver();
        requestTokenInfo();
    }

    /**
     * Both values change together: if either is empty, both go back to the fixed default pair.
     * Queries read AccountConstants when they run, so this must be called before init to affect
     * the first load.
     */
    public void setAppCredentials(String appKey, String appSecret) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            AccountConstants.appKey = "YOUR_APP_KEY";
            AccountConstants.appSecret = "YOUR_APP_SECRET";
        } else {
            AccountConstants.appKey = appKey;
            AccountConstants.appSecret = appSecret;
        }
    }

    public void refreshCustomerDetail(Callback callback) {
        AccountLogger.logInfo("refreshCustomerDetailInfo");
        // The pool task dereferences accountInfo, so a record must exist before it starts.
        if (accountInfo == null) {
            accountInfo = new AccountInfo();
        }

        AccountLogger.logInfo("requestCustomerDetailInfo");
        // Success stores the detail and notifies detail listeners. A failed parse or an empty
        // reply schedules message 2 in 5 seconds, replacing any pending one, and reports 100027 or
        // 1001 to the callback. Retries from the handler pass no callback, so only the original
        // caller hears the result.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("queryType", "1");
                params.put("version", "7.5");
                params.put("randStr", UUID.randomUUID().toString());
                params.put("sourceType", "1");
                params.put("format", "1");
                // Despite the key name, the value is epoch seconds: 1700000000123 ms becomes
                // "1700000000".
                params.put("timeStampMS", String.valueOf(System.currentTimeMillis() / 1000));
                String content = ApiClient.getInstance().getCustomerInfo(context, params);
                if (!TextUtils.isEmpty(content)) {
                    CustomerDetailResponse detailInfo = gson.fromJson(content, CustomerDetailResponse.class);
                    if (detailInfo != null && detailInfo.isSuccess()) {
                        // Changes whatever object accountInfo holds at this moment, which may
                        // differ from the one seen when the request started.
                        accountInfo.setDetail(detailInfo);
                        accountInfo.customerInfoChanged = true;
                        refreshCustomerInfo(true);
                        if (callback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(accountInfo);
                                }
                            });
                        }
                        return;
                    }

                    accountInfo.customerInfoChanged = false;
                    if (null != handler) {
                        if (handler.hasMessages(2)) {
                            handler.removeMessages(2);
                        }

                        handler.sendEmptyMessageDelayed(2, 5000L);
                    }
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(100027, "response is error");
                            }
                        });
                    }
                    AccountLogger.logInfo("getCustomerDetail error");
                } else {
                    AccountLogger.logInfo("getCustomerDetail onFailure");
                    if (handler != null) {
                        if (handler.hasMessages(2)) {
                            handler.removeMessages(2);
                        }

                        handler.sendEmptyMessageDelayed(2, 5000L);
                    }
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(1001, "response is error");
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * A null listener is ignored; the list accepts duplicates, so a listener added twice is
     * notified twice.
     */
    public void registerAccountListener(AccountChangeListener listener) {
        AccountLogger.logInfo("register accountChangeListener, mListener size is ",customerListeners.size());
        if (null != listener) {
            customerListeners.add(listener);
        }
    }
    public void registerLoginListener(LoginStatusListener listener) {
        AccountLogger.logInfo("register ILoginStatusChangeListener, mListener size is ",loginStatusListeners.size());
        if (null != listener) {
            loginStatusListeners.add(listener);
        }
    }
}
