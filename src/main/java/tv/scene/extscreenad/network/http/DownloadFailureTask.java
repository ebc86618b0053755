/*
 * A Runnable posted by DownloadCallback that reports a download failure to the caller's
 * ResultCallback as error code 100, with the exception text as the message.
 */
package tv.scene.extscreenad.network.http;

import java.io.IOException;

class DownloadFailureTask implements Runnable {

    final DownloadCallback downloadCallback;
    final IOException exception;

    DownloadFailureTask(DownloadCallback downloadCallback, IOException exception) {
        this.downloadCallback = downloadCallback;
        this.exception = exception;
    }

    @Override
    public void run() {
        downloadCallback.callback.onError(100, exception == null ? "failure" : exception.toString());
    }
}
