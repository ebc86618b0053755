package app.http;

/** A request that failed: -1 bad url, 1001 connect or read error, 1003 signature error. */
public class HttpException extends RuntimeException {
    private final int code;
    private HttpResponse.Listener listener;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public HttpException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setListener(HttpResponse.Listener listener) {
        this.listener = listener;
    }
}
