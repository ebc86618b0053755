/*
 * Wraps a single OkHttpClient that uses the same number of seconds for its connect, read and write
 * timeouts, and sends GET, JSON POST and file-download requests asynchronously. When
 * SdkFlags.ENCRYPT is set, POST bodies are wrapped by CryptoWrapper before sending, and response
 * bodies read in executeAsync are decoded before delivery. Results reach the ResultCallback
 * through runnables posted to the shared CallbackDispatcher: onSuccess with the body text, or
 * onError with code 20. Downloads are handed to DownloadCallback, which reuses writeResponseToFile
 * and the same dispatcher.
 */
package tv.scene.extscreenad.network.http;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import tv.scene.extscreenad.opensdk.net.data.crypto.CryptoWrapper;

/**
 * Network Request
 */
public class HttpClient {

    private final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

    private OkHttpClient client;
    /**
     * Package-visible so that DownloadCallback can post its result tasks through the same
     * dispatcher.
     */
    CallbackDispatcher dispatcher = CallbackDispatcher.getInstance();

    public HttpClient(int timeoutSeconds) {
        client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Every outcome ends in either a posted onSuccess or this callback's onFailure. A non-2xx
     * status, an exception while reading or decoding the body, and an empty decoded body all
     * become onError(20, ...).
     */
    private void executeAsync(Request request, ResultCallback<String> callback) {
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                dispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(20, e == null ? "failure" : e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        // string() reads the whole body and closes it, so this branch needs no
                        // explicit close.
                        String body = response.body().string();
                        if (tv.scene.extscreenad.SdkFlags.ENCRYPT.booleanValue()) {
                            body = CryptoWrapper.decodeResponse(body);
                        }
                        String result = body;
                        dispatcher.post(new Runnable() {
                            @Override
                            public void run() {
                                // This check runs inside the posted runnable. An empty or null
                                // result calls the outer onFailure, which posts a second runnable
                                // that carries the error.
                                if (!TextUtils.isEmpty(result)) {
                                    callback.onSuccess(result);
                                } else {
                                    onFailure(null, new IOException("response.isSuccessful():false encrypt failed"));
                                }
                            }
                        });
                    } else {
                        response.close();
                        onFailure(null, new IOException("response.isSuccessful():false"));
                    }
                } catch (Exception e) {
                    onFailure(null, new IOException("response.isSuccessful():false :" + e.getMessage()));
                }
            }
        });
    }

    // 写入文件
    boolean writeResponseToFile(File file, Response response) {
        // Copies the body into the file in 10240-byte chunks and returns true only when the copy
        // loop finishes. On any exception, including a null file, the partly written file is
        // deleted and false is returned.
        boolean status = false;
        InputStream is = response.body().byteStream();
        byte[] buf = new byte[10240];
        int len = 0;
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            status = true;
        } catch (Exception e) {
            if (file != null && file.exists()) {
                file.delete();
            }
        } finally {
            // Both streams are closed whatever happened, and errors during close are ignored so
            // they cannot change the returned status.
            try {
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
        return status;
    }

    /**
     * The URL is parsed on the caller's thread, so a malformed URL throws here instead of reaching
     * the callback. The response is handled by DownloadCallback.
     */
    public void downloadFile(final File file, String url, final ResultCallback<String> callback) {
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new DownloadCallback(this, callback, file));
    }

    public void post(String url, String data, final ResultCallback<String> callback) {
        // post always asks wrapBody for the body field. postEncrypted lets the caller choose.
        postEncrypted(url, data, true, callback);
    }

    /**
     * Any exception from wrapping the body or building the request, such as an invalid URL, is
     * posted as onError(20, ...) instead of being thrown.
     */
    public void postEncrypted(String url, String data, boolean asBodyField, final ResultCallback<String> callback) {
        try {
            // asBodyField matters only when SdkFlags.ENCRYPT is set. Otherwise data is sent exactly as
            // given.
            if (tv.scene.extscreenad.SdkFlags.ENCRYPT.booleanValue()) {
                data = CryptoWrapper.wrapBody(data, asBodyField);
            }
            Request request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(mediaType, data))
                    .build();
            executeAsync(request, callback);
        } catch (final Exception e) {
            dispatcher.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(20, e.toString());
                }
            });
        }
    }

    /**
     * A GET has no body to wrap, but its response still passes through executeAsync and is decoded
     * when ENCRYPT is set.
     */
    public void get(String url, final ResultCallback<String> callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        executeAsync(request, callback);
    }
}
