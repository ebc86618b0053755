/*
 * Manages buffered uploading for one app key, as a state machine driven by messages on a single
 * Handler. Network and strategy fetches run on the executor, and their results come back as
 * messages, so the upload state is changed only on the looper thread. A saved event is filtered
 * against the strategy, written to the database and counted for its type. Then tryUpload runs four
 * steps in order: it checks readiness, may schedule a delayed retry, loads a batch and posts it in
 * the background. The strategy is fetched lazily: the first scan asks for it only if rows for this
 * key already exist, and otherwise the first save triggers the request.
 */
package com.ju.lib.datareport;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONObject;

import logging.Logger;
import observer.ReportObserver;

/**
 * Responsible for uploading data.
 * Uploading is triggered when these conditions are satisfied:<br>
 * 1: Strategy is not null<br>
 * 2: Strategy has the type of this event.<br>
 * 3: The type is not already uploading.<br>
 * @see ReportStrategy
 */
class ReportUploader {
    /**
     * handleStrategyDone takes this monitor while writing the strategy and its status, then calls
     * notifyAll to wake any thread waiting on it.
     */
    private static final Object LOCK = new Object();
    private static final String TAG = "ReportUploader";
    /**
     * Static, so listeners are shared by every uploader; the set is iterated under its own lock,
     * so onReport runs while that lock is held.
     */
    private static Set<ReportObserver> listeners = new HashSet<>();

    public static void notifyListeners(String message) {
        synchronized (listeners) {
            for (ReportObserver listener : listeners) {
                listener.onReport(message);
            }
        }
    }
    /**
     * Only when this is true does each saved bean get broadcast to the listeners.
     */
    private static volatile boolean debugEnabled = false;
    private String appKey;
    /**
     * Returning true marks a message as handled; the delayed-upload case breaks out and returns
     * false instead, which lets the Handler's own handleMessage run as well.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CMD_SCAN:
                    return scanPendingCounts();
                case CMD_SAVE:
                    return handleSaveEvent(msg);
                case CMD_REQ_STRATEGY:
                    // An explicit strategy request is honoured only from UNDONE; after an ERROR,
                    // only an upload step triggers a new fetch.
                    if (mStrategyStatus == UploadStatus.UNDONE) {
                        requestStrategy();
                    }
                    return true;
                case CMD_STRATEGY_DONE:
                    return handleStrategyDone(msg);
                case CMD_UPLOAD_DONE:
                    return handleUploadDone(msg);
                // Delayed wake-up scheduled by checkDelay; it goes back through onUploadStep so
                // the strategy state is checked again before uploading.
                case CMD_MSG_DELAY:
                    Object obj = msg.obj;
                    if (!(obj instanceof UploadTypeInfo)) {
                        Logger.warn(TAG, "UPLOAD obj not TypeInfo！");
                        return true;
                    }
                    UploadTypeInfo info = (UploadTypeInfo) obj;
                    Logger.info(TAG, "UPLOAD handler step0");
                    onUploadStep(info);
                    break;
            }
            return false;
        }
    };

    private Context appContext;
    private Executor executor;

    private ReportStrategy mStrategy;//configuration

    /**
     * One slot for each of types 0, 1 and 2; a bean of any other type is still stored, but
     * findType returns null for it, so it is never counted or uploaded from here.
     */
    private UploadTypeInfo[] types = new UploadTypeInfo[]{
        new UploadTypeInfo(
            0),
        new UploadTypeInfo(
            1), new UploadTypeInfo(2),
    };
    private Reporter.StrategyCallback strategyListener;
    private Handler handler;
    private String deviceId;
    /**
     * Moves from UNDONE to DOING when a fetch starts, then to DONE or ERROR when the result
     * arrives.
     */
    private UploadStatus mStrategyStatus = UploadStatus.UNDONE;//strategy status
    private String version;

    ReportUploader(Context context, Looper looper, Executor executor,
                   String deviceId, String appKey, String version,
                   Reporter.StrategyCallback strategyListener) {
        this.appContext = context.getApplicationContext();
        this.deviceId = deviceId;
        this.appKey = appKey;
        this.version = version;
        this.executor = executor;
        this.strategyListener = strategyListener;
        handler = new Handler(looper, callback);
        // The first message on the queue is the scan, so rows left from an earlier run can start a
        // strategy fetch without any new event.
        handler.sendEmptyMessage(CMD_SCAN);
    }

    /**
     * arg1 is 1 when the upload succeeded and 0 when it failed. On failure with more than 100 rows
     * of this type in the database, counted by type alone and not by key, the batch is deleted
     * anyway and the next batch is tried, which keeps the backlog bounded. For example, with 150
     * rows and a failed batch of 10, those 10 rows are deleted, count drops by 10 and tryUpload
     * runs again. With 100 rows or fewer, the rows stay until a later save or a new strategy
     * triggers another attempt.
     */
    private boolean handleUploadDone(Message msg) {
        Object obj = msg.obj;
        if (!(obj instanceof UploadTypeInfo)) {
            Logger.warn(TAG, "UPLOAD_DONE obj not TypeInfo！");
            return true;
        }
        UploadTypeInfo info = (UploadTypeInfo) obj;
        Logger.info(TAG, "UPLOAD_DONE: ", msg.arg1);
        if (msg.arg1 == 0) {
            long countDB = ReportDatabase.getInstance(appContext).countByType(info.type);
            if (countDB > 100) {
                info.status = UploadStatus.DONE;
                int deleted =
                    ReportDatabase.getInstance(appContext).deleteAll(info.buffer);
                if (deleted > 0) {
                    info.count -= deleted;
                    // count is only an in-memory estimate of pending rows, so it is clamped at
                    // zero when more rows are deleted than it recorded.
                    if (info.count < 0) {
                        info.count = 0;
                    }
                    info.buffer = null;
                    // Chains straight into the next batch; status is already DONE, so
                    // checkUploadable lets it through.
                    tryUpload(info);
                    return true;
                } else {
                    info.status = UploadStatus.UNDONE;
                }
            } else {
                info.status = UploadStatus.UNDONE;
            }


        } else {
            Logger.debug(TAG, "upload success count = ", info.count, ", buffer = ",
                info.buffer.size(), ",key=", info.getFirstKey(), ",eventCodes=",
                info.describeBuffer());
            // Status leaves DOING before the delete, so any path below allows later upload
            // attempts again.
            info.status = UploadStatus.DONE;
            int deleted =
                ReportDatabase.getInstance(appContext).deleteAll(info.buffer);
            Logger.info(TAG, "delete: ", deleted);
            if (deleted > 0) {
                info.count -= deleted;
                if (info.count < 0) {
                    info.count = 0;
                }
                info.buffer = null;
                tryUpload(info);
                return true;
            } else {
                // When nothing was deleted, the rows are still in the database and the cleared
                // buffer makes the next attempt read them again.
                info.status = UploadStatus.UNDONE;
                Logger.info(TAG, "delete fail mBuffer: ", info.buffer);
            }
        }
        // The buffer is always dropped once a batch settles, so the next round reads fresh rows
        // from the database.
        info.buffer = null;
        return true;
    }

    private void requestStrategy() {
        Logger.info(TAG, "requestStrategy");
        // A fetch already in flight will deliver CMD_STRATEGY_DONE, and that message starts
        // uploads for every type, so a second fetch is not needed.
        if (mStrategyStatus == UploadStatus.DOING) {
            //already requesting
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // externalUrl is read on the executor thread when the fetch runs, not when it is
                // queued; a null result is still posted so the handler can record ERROR.
                ReportStrategy strategy =
                    new StrategyFetcher(appContext, appKey,
                        deviceId, version).setStrategyUrl(
                        externalUrl).fetch();
                handler.obtainMessage(CMD_STRATEGY_DONE, strategy)
                    .sendToTarget();
            }
        });
        // Set after queuing the fetch; this is fine because the result is handled later on this
        // same looper thread, after this method returns.
        mStrategyStatus = UploadStatus.DOING;
    }

    /**
     * With DOING, the event waits: the pending strategy result calls tryUpload for every enabled
     * type, so the rows just counted are picked up then.
     */
    private void onUploadStep(UploadTypeInfo info) {
        Logger.info(TAG, "mStrategyStatus = ", mStrategyStatus);
        switch (mStrategyStatus) {
            case DONE:
                tryUpload(info);
                break;
            case DOING:
                break;
            case ERROR:
                requestStrategy();
                break;
            case UNDONE:
                requestStrategy();
                break;
        }
    }

    /**
     * Each step returns true to mean stop here; batchSize is assigned in checkDelay and read in
     * loadBuffer, so this order is required.
     */
    private void tryUpload(UploadTypeInfo info) {
        if (checkUploadable(info)) {
            return;
        }
        if (checkDelay(info)) {
            return;
        }
        if (loadBuffer(info)) {
            return;
        }
        startUpload(info);
    }

    /**
     * Returns true when the type must not upload yet: a missing type, a batch already in flight,
     * nothing counted, no poster built, or a strategy item that is missing or switched off.
     */
    private boolean checkUploadable(UploadTypeInfo info) {
        if (info == null) {
            Logger.info(TAG, "upload type == null");
            return true;
        }
        Logger.debug(TAG, "upload step1 type = ", info.type, ", status = ",
            info.status, ", count = ", info.count, ",buffer beans:",
            info.describeBuffer());

        if (info.status == UploadStatus.DOING) {
            Logger.info(TAG, "Status uninit! ");
            return true;
        }

        if (info.count <= 0) {
            Logger.info(TAG, "Count uninit! ");
            return true;
        }

        if (mPoster == null) {
            Logger.info(TAG, "Poster uninit! ");
            return true;
        }

        if (info.strategyItem == null || (!info.strategyItem.isStatus())) {
            Logger.info(TAG, "Strategy uninit! type.mStrategy = ", info.strategyItem);
            return true;
        }

        return false;
    }

    /**
     * A file size of zero or less falls back to batches of 10 rows.
     */
    private int getBatchSize(UploadTypeInfo info) {
        int size = info.strategyItem.getFileSize();
        if (size <= 0) {
            size = 10;
        }
        return size;
    }

    /**
     * A batch smaller than fileSize is held back until the oldest buffered bean, whose time is in
     * seconds, is older than the strategy's duration in seconds. For example, a bean time of 1000
     * with a duration of 60 gives 1060 × 1000 ms; at a current time of 1,030,000 ms the delay is
     * 30,000 ms. Waits longer than 30 minutes are capped so the check runs again. Once count
     * reaches fileSize, no delay applies.
     */
    private boolean checkDelay(UploadTypeInfo info) {
        int fileSize = info.strategyItem.getFileSize();
        Logger.info(TAG, "fileSize = ", fileSize, ", type.mCount = ", info.count);
        batchSize = getBatchSize(info);//最大加载到内存的条数，避免内存溢出
        if (fileSize > info.count) {
            if (info.buffer == null || info.buffer.isEmpty()) {
                try {
                    info.buffer = ReportDatabase.getInstance(appContext)
                        .queryByKeyAndTypePage(appKey, info.type,
                            batchSize);
                } catch (IllegalArgumentException e) {
                    info.buffer =
                        ReportDatabase.getInstance(appContext)
                            .queryByKeyAndType(appKey, info.type);
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (info.buffer == null || info.buffer.isEmpty()) {
                Logger.info(TAG, "Buffer isEmpty! ");
                return true;
            }
            long duration = info.buffer.get(0).getTime() +
                info.strategyItem.getDuration();
            duration = duration * 1000 - System.currentTimeMillis();
            Logger.debug(TAG, "delay: ", duration, ",Duration:",
                info.strategyItem.getDuration(), ",buffer beans:",
                info.describeBuffer());
            if (duration > 0) {
                if (duration > 30 * 60 * 1000) {
                    duration = 30 * 60 * 1000;
                }
                // Removing the old message first keeps at most one delayed wake-up queued per
                // type, since the type info is the message object.
                handler.removeMessages(CMD_MSG_DELAY, info);
                Message msg = handler.obtainMessage(CMD_MSG_DELAY, info);
                handler.sendMessageDelayed(msg, duration);
                return true;
            }
        }
        return false;
    }

    private boolean loadBuffer(UploadTypeInfo info) {
        // The batch is about to go out, so a pending delayed wake-up for this type is no longer
        // needed.
        handler.removeMessages(CMD_MSG_DELAY, info);
        Logger.debug(TAG, "type.mBuffer: ",
            info.buffer == null ? 0 : info.buffer.size());

        // The buffer is read again when it is missing or is a partial page that no longer matches
        // count. For example, 4 buffered rows with a count of 6 and a batch size of 10 are
        // reloaded to pick up the 2 new rows.
        if (info.buffer == null ||
            (info.buffer.size() < batchSize &&
                info.buffer.size() != info.count)) {
            try {
                info.buffer =
                    ReportDatabase.getInstance(appContext)
                        .queryByKeyAndTypePage(appKey, info.type,
                            batchSize);
            } catch (IllegalArgumentException e) {
                info.buffer =
                    ReportDatabase.getInstance(appContext)
                        .queryByKeyAndType(appKey, info.type);
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (info.buffer == null || info.buffer.isEmpty()) {
            Logger.info(TAG, "Buffer isEmpty again! ");
            return true;
        }

        Logger.info(TAG, "UPLOAD: ", info.type, ", ", info.buffer.size());

        // DOING blocks further tryUpload calls for this type until CMD_UPLOAD_DONE resets the
        // status.
        info.status = UploadStatus.DOING;
        return false;
    }

    private void startUpload(final UploadTypeInfo info) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The buffered beans are changed in place before posting, so the sent payload
                    // and the in-memory beans match.
                    info.stampReportTime();//给每条数据加上发送时间
                    mPoster.upload(info.strategyItem.getUrl(), info.buffer);
                    handler.obtainMessage(CMD_UPLOAD_DONE, 1, 0, info).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg;
                    // A SocketTimeoutException with no message counts as success, so its batch is
                    // deleted rather than retried; every other exception reports failure with arg1
                    // set to 0.
                    if ((e.getMessage() == null) && (e instanceof SocketTimeoutException)) {
                            Logger.info(TAG, "UPLOAD: finish is read time out");
                            msg = handler.obtainMessage(CMD_UPLOAD_DONE, 1, 0, info);
                    } else {
                        msg = handler.obtainMessage(CMD_UPLOAD_DONE, 0, 0, info);
                    }
                    msg.sendToTarget();
                }
            }
        });
    }

    /**
     * Requests the strategy at most once per scan, as soon as any type has stored rows for this
     * key; it returns true whether or not a fetch was started.
     */
    private boolean scanPendingCounts() {
        for (UploadTypeInfo type : types) {
            long countDB =
                ReportDatabase.getInstance(appContext)
                    .countByKeyAndType(appKey, type.type);
            if (countDB > 0) {
                Logger.info(TAG, "type = ", type, ", count = ", countDB);
                //launch strategy
                requestStrategy();
                return true;
            }
        }
        return true;
    }

    private UploadTypeInfo findType(int type) {
        for (int i = 0; i < types.length; i++) {
            if (types[i].type == type) {
                return types[i];
            }
        }
        return null;
    }

    private boolean handleSaveEvent(Message msg) {
        Object obj = msg.obj;
        if (!(obj instanceof ReportEvent)) {
            Logger.warn(TAG, "obj not ReportBeanData！");
            return true;
        }
        ReportEvent event = (ReportEvent) obj;
        ReportBean bean = event.toBean();
        // Once a strategy exists, an event code outside its tags is dropped without being stored;
        // before that, every event is stored.
        if (mStrategy != null &&
            (!mStrategy.getTags().contains(bean.getEventCode()))) {
            Logger.info(TAG, "filter: ", bean.getEventCode());
            if (mStrategyStatus == UploadStatus.UNDONE) {
                requestStrategy();
            }
            return true;
        }


        UploadTypeInfo info = findType(bean.getType());
        // An event is refused only if its type already has a strategy item and that item is
        // switched off; a type with no item yet is still stored.
        if (info != null && info.strategyItem != null) {
            if (!info.strategyItem.isStatus()) {
                Logger.info(TAG, "don't save bean.getEventCode(): ", bean.getEventCode(), "strategy status:false");
                if (mStrategyStatus == UploadStatus.UNDONE) {
                    requestStrategy();
                }
                return true;
            }
        }
        long rowId =
            ReportDatabase.getInstance(appContext)
                .insertBean(bean);

        if (ReportUploader.isDebugEnabled())
        {
            notifyListeners(bean.toString());
        }
        Logger.info(TAG, "save: ", rowId, ", ", info
            , ",eventCode:", bean.getEventCode());

        // count grows only when the type is known and the insert returned a positive row id, so a
        // failed insert never triggers an upload.
        if (info == null || rowId <= 0) {
            return true;
        }

        info.count += 1;
        onUploadStep(info);
        return true;
    }

    private boolean handleStrategyDone(Message msg) {
        // A null strategy marks ERROR; the next upload step for any type retries the fetch.
        if (msg.obj == null) {
            Logger.info(TAG, "STRATEGY_DONE: obj is null");
            synchronized (LOCK) {
                mStrategyStatus = UploadStatus.ERROR;
                LOCK.notifyAll();
            }
            return true;
        }
        synchronized (LOCK) {
            Logger.debug(TAG, "mStrategy Status is done");
            mStrategy = (ReportStrategy) msg.obj;
            mStrategyStatus = UploadStatus.DONE;
            LOCK.notifyAll();
        }
        strategyListener.onStrategyReady(mStrategy);
        // Rows whose codes are not in the newest tags are removed before any counting, so they are
        // never uploaded.
        ReportDatabase.getInstance(appContext).deleteByKeyAndCodes(appKey,
            mStrategy.getTags());//根据newest-tags删除表中不在tag中的数据
        // The poster is rebuilt from each new strategy, so changes to the compress or encrypt
        // flags apply to later batches.
        mPoster = new ReportPoster(mStrategy);
        // prepare data to upload
        for (UploadTypeInfo info : types) {
            info.strategyItem = selectStrategyItem(info.type, mStrategy);
            if (info.strategyItem != null && info.strategyItem.isStatus()) {
                // count is reset from the database here, which corrects any drift in the in-memory
                // estimate.
                info.count =
                    ReportDatabase.getInstance(appContext)
                        .countByKeyAndType(appKey, info.type);
                Logger.info(TAG, appKey, ", ", info.type, " init count: ",
                    info.count);
                tryUpload(info);
            } else {
                // Rows of a type with no enabled strategy are deleted instead of being kept for
                // later.
                ReportDatabase.getInstance(appContext)
                    .deleteByKeyAndType(appKey, info.type);
            }
        }
        return true;
    }
    public void setExternalUrl(String externalUrl) {
        this.externalUrl = externalUrl;
    }
    private String externalUrl = null;
    /**
     * Shared by every type and overwritten by checkDelay just before loadBuffer reads it, within
     * the same tryUpload call.
     */
    private int batchSize = 0;

    /**
     * Types 0 and 3 both map to the exception strategy, type 1 to debug and type 2 to business;
     * any other type gets null and is treated as not uploadable.
     */
    private ReportStrategy.TypeStrategy selectStrategyItem(int type, ReportStrategy st) {
        switch (type) {
            case 0:
                return st.getException();
            case 1:
                return st.getDebug();
            case 2:
                return st.getBusiness();
            case 3:
                return st.getException();
        }
        return null;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }
    private static enum UploadStatus {
        UNDONE,
        DOING,
        DONE,
        ERROR,
    }

    /**
     * Can be called from any thread; saving and upload decisions then happen on the looper thread
     * in the order the events were enqueued.
     */
    public void enqueue(ReportEvent event) {
        handler.obtainMessage(CMD_SAVE, 0, 0, event).sendToTarget();
    }

    /**
     * Upload state for one type: count estimates the pending database rows, buffer holds the batch
     * being sent, and status is DOING while that batch is in flight.
     */
    private static class UploadTypeInfo {
        final int type;
        long count = 0;
        List<ReportBean> buffer;
        ReportStrategy.TypeStrategy strategyItem;
        UploadStatus status = UploadStatus.UNDONE;

        public UploadTypeInfo(int type) {
            this.type = type;
        }

        public String describeBuffer() {
            StringBuffer sb = new StringBuffer();
            if (buffer == null) {
                sb.append("buffer isnull");
            } else {
                for (ReportBean bean : buffer) {
                    if (bean != null) {
                        try {
                            sb.append("{ id=");
                            sb.append(bean.getId());
                            sb.append(",EventCode=");
                            sb.append(bean.getEventCode());
                            sb.append("},");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return sb.toString();
        }

        public String getFirstKey() {
            if (buffer == null || buffer.isEmpty() ||
                buffer.get(0) == null) {
                return "";
            }
            return buffer.get(0).getAppKey();
        }

        /**
         * Only type 0 beans that have an extraMessage field are stamped. For example, "abc"
         * becomes "abc,{reportTime:<current millis>}". A bean already containing "reportTime:" is
         * left alone, so a batch that is retried is not stamped twice; a bean that fails to parse
         * is skipped.
         */
        public void stampReportTime() {
            if (buffer == null || type != 0) {
                return;
            }
            for (ReportBean bean : buffer) {
                try {
                    String data = bean.getData();
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("extraMessage")) {
                        String extraMessage =
                            jsonObject.optString("extraMessage", "");
                        StringBuilder sb = new StringBuilder();
                        if (!extraMessage.contains("reportTime:")) {
                            String reportTime = "" + System
                                .currentTimeMillis();
                            sb.append("reportTime:");
                            sb.append(reportTime);
                            jsonObject.put("extraMessage",
                                extraMessage + ",{" + sb.toString() +
                                    "}");
                            bean.setData(jsonObject.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public String toString() {
            return "TypeInfo: mType = " + type + ", mStatus = " + status +
                ", mCount = " + count;
        }
    }

    /**
     * The handler's switch dispatches on these values, so each constant must stay distinct.
     */
    private static final int CMD_SCAN = 0;
    private static final int CMD_STRATEGY_DONE = 3;
    private static final int CMD_MSG_DELAY = 4;
    private static final int CMD_UPLOAD_DONE = 5;
    private static final int CMD_SAVE = 1;
    private static final int CMD_REQ_STRATEGY = 2;
    private ReportPoster mPoster;
}
