package poll;

import android.content.Context;
import android.os.SystemClock;

import com.data.extanalysis.report.task.ThreadPoolManager;

import java.util.concurrent.atomic.AtomicInteger;

import app.pay.api.PayApi;
import listener.PayCallback;
import trade.model.OrderStatusResult;

/**
 * Polls the pay server for one order until it is paid or closed, at most MAX_POLL_TIMES times,
 * POLL_INTERVAL_MS apart, on a pool thread. Flow type 3 (auto-renew) asks queryEntrustPaid, any
 * other queryTradeStatus. The outcome goes to the PayCallback on the pool thread.
 */
public class PayPoller {
    static final int MAX_POLL_TIMES = 60;
    static final long POLL_INTERVAL_MS = 3000L;

    /** Raised by every startPolling and stopPolling, so that an older loop ends at its next step. */
    private final AtomicInteger run = new AtomicInteger();
    private int flowType;
    private String tradeNum;
    private String subTradeNo;
    private PayCallback callback;

    public PayPoller(Context context) {
    }

    public void start(int flowType, String tradeNum, String subTradeNo, PayCallback callback) {
        this.flowType = flowType;
        this.tradeNum = tradeNum;
        this.subTradeNo = subTradeNo;
        this.callback = callback;
    }

    public void startPolling() {
        final int current = run.incrementAndGet();
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                poll(current);
            }
        });
    }

    public void stopPolling() {
        run.incrementAndGet();
    }

    private void poll(int current) {
        for (int i = 0; i < MAX_POLL_TIMES; i++) {
            OrderStatusResult result = flowType == 3
                    ? PayApi.getInstance().queryEntrustPaid(tradeNum, subTradeNo)
                    : PayApi.getInstance().queryTradeStatus(tradeNum);
            if (current != run.get()) {
                return;
            }
            if (result != null && result.isSettled()) {
                callback.onPaySuccess(tradeNum);
                return;
            }
            if (result != null && result.isCancelled()) {
                callback.onPayError(tradeNum, result.tradeStatusDesc);
                return;
            }
            SystemClock.sleep(POLL_INTERVAL_MS);
        }
        if (current == run.get()) {
            callback.onPayMaxPollTimes(tradeNum);
        }
    }
}
