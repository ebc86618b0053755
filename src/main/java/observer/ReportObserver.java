package observer;

/**
 * Told of each saved report while the uploader's debug mode is on.
 */
public interface ReportObserver {
    void onReport(String message);
}
