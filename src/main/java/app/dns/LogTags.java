package app.dns;

/** Log tag of HTTP-DNS. */
final class LogTags {
    static final String TAG = "HTTP2.GSLB";

    private LogTags() {
    }
}
