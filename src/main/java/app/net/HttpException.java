/*
 * Unchecked exception that keeps an HTTP status code and, when its stack trace is printed, first
 * writes that code to Android's error log.
 */
package app.net;

import android.util.Log;

/**
 * Exception with HTTP status code.
 */
public class HttpException extends RuntimeException {
    private int code;

    public HttpException(int statusCode, String message) {
        super(message);
        this.code = statusCode;
    }

    @Override
    public void printStackTrace() {
        Log.e("[-HttpException-]", "code:" + this.code);
        super.printStackTrace();
    }
}
