package tv.scene.extscreenad.network.http;

import java.io.File;
import java.io.IOException;

import k7.b0_2;
import k7.e_2;
import k7.f_2;

/**
 * Handles the downloadFile response. Success and failure are both posted through the client's
 * dispatcher, and failures carry code 100.
 */
class DownloadCallback implements f_2 {

    final HttpClient client;
    final ResultCallback<String> callback;
    final File file;

    DownloadCallback(HttpClient client, ResultCallback<String> callback, File file) {
        this.client = client;
        this.callback = callback;
        this.file = file;
    }

    @Override
    public void onFailure(e_2 call, IOException e) {
        client.dispatcher.post(new DownloadFailureTask(this, e));
    }

    @Override
    public void onResponse(e_2 call, b0_2 response) {
        if (response.y()) {
            // Success is posted only after the whole body has been written to file.
            if (client.writeResponseToFile(file, response)) {
                client.dispatcher.post(new DownloadSuccessTask(this));
            } else {
                // Reuses onFailure, so a write failure and an unsuccessful response both reach the
                // caller as onError(100).
                onFailure(null, new IOException("response.isSuccessful():writeFile failure"));
            }
        } else {
            onFailure(null, new IOException("response.isSuccessful():false"));
        }
    }
}
