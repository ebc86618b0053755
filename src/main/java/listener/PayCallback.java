package listener;

/**
 * Outcome of polling one order.
 */
public interface PayCallback {
    void onPayQRScan(String url);

    void onPaySuccess(String tradeNo);

    void onPayError(String tradeNo, String errorMsg);

    void onPayMaxPollTimes(String tradeNo);
}
