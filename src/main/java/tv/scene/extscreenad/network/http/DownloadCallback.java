/*
 * Handles the OkHttp result of a download started by HttpClient.downloadFile. A successful body is
 * written to the target file through HttpClient.writeResponseToFile. The outcome is then reported
 * by posting a DownloadSuccessTask or DownloadFailureTask through the client's dispatcher.
 */
package tv.scene.extscreenad.network.http;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class DownloadCallback implements Callback {

    final HttpClient client;
    final ResultCallback<String> callback;
    final File file;

    DownloadCallback(HttpClient client, ResultCallback<String> callback, File file) {
        this.client = client;
        this.callback = callback;
        this.file = file;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        client.dispatcher.post(new DownloadFailureTask(this, e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            if (client.writeResponseToFile(file, response)) {
                client.dispatcher.post(new DownloadSuccessTask(this));
            } else {
                // writeResponseToFile returns false only after an exception, which has already
                // deleted the partial file, so the caller sees this as an ordinary download
                // failure.
                onFailure(null, new IOException("response.isSuccessful():writeFile failure"));
            }
        } else {
            // On a non-2xx status the body is not read, so it is closed here before the failure is
            // reported.
            response.close();
            onFailure(null, new IOException("response.isSuccessful():false"));
        }
    }
}
