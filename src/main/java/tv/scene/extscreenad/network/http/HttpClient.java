package tv.scene.extscreenad.network.http;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import k7.a0_2;
import k7.b0_2;
import k7.e_2;
import k7.f_2;
import k7.u_2;
import k7.w_2;
import k7.z_2;
import tv.scene.extscreenad.opensdk.common.data.crypto.CryptoUtil;

/**
 * Network Request
 */
public class HttpClient {

    /**
     * JSON body type used by every POST. GET and download requests carry no body.
     */
    private final u_2 mediaType = u_2.d("application/json; charset=utf-8");

    private w_2 client;
    CallbackDispatcher dispatcher = CallbackDispatcher.getInstance();

    /**
     * The one timeoutSeconds value goes to each of the three builder calls that take a TimeUnit.
     */
    public HttpClient(int timeoutSeconds) {
        client = new w_2()
                .t()
                .d(timeoutSeconds, TimeUnit.SECONDS)
                .k(timeoutSeconds, TimeUnit.SECONDS)
                .n(timeoutSeconds, TimeUnit.SECONDS)
                .b();
    }

    /**
     * Every outcome reaches callback through dispatcher.post, never directly from the network
     * callback.
     */
    private void executeAsync(z_2 request, ResultCallback<String> callback) {
        e_2 call = client.u(request);
        call.l(new f_2() {
            @Override
            public void onFailure(e_2 call, final IOException e) {
                dispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(20, e == null ? "failure" : e.toString());
                    }
                });
            }

            @Override
            public void onResponse(e_2 call, b0_2 response) {
                try {
                    if (response.y()) {
                        String body = response.a().z();
                        // When ENCRYPT is set the body is decoded first. A null or empty decode
                        // result becomes onError(20) rather than onSuccess.
                        if (tv.scene.extscreenad.SdkFlags.ENCRYPT.booleanValue()) {
                            body = CryptoUtil.decodeResponse(body);
                        }
                        // Effectively final copy so the posted Runnable can capture it, because
                        // body is reassigned above.
                        String result = body;
                        dispatcher.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(result)) {
                                    callback.onSuccess(result);
                                } else {
                                    // Calls the enclosing onFailure, which posts again, so this
                                    // error reaches callback one dispatch later.
                                    onFailure(null, new IOException("response.isSuccessful():false encrypt failed"));
                                }
                            }
                        });
                    } else {
                        onFailure(null, new IOException("response.isSuccessful():false"));
                    }
                } catch (Exception e) {
                    // Any exception while reading or decoding the body becomes onError(20) with
                    // its message appended.
                    onFailure(null, new IOException("response.isSuccessful():false :" + e.getMessage()));
                }
            }
        });
    }

    // 写入文件
    boolean writeResponseToFile(File file, b0_2 response) {
        boolean status = false;
        InputStream is = response.a().a();
        // Copies in 10240-byte chunks until read returns -1.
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
            // Deletes the partial file so a failed copy leaves no truncated file behind, and
            // status stays false.
            if (file != null && file.exists()) {
                file.delete();
            }
        } finally {
            // Both streams are closed whatever the outcome, and errors from close are ignored.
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

    public void downloadFile(final File file, String url, final ResultCallback<String> callback) {
        // No body is set, so the download request carries none.
        z_2 request = new z_2.a_2().o(url).b();
        e_2 call = client.u(request);
        // DownloadCallback writes the body to file and posts the result through dispatcher.
        call.l(new DownloadCallback(this, callback, file));
    }

    public void post(String url, String data, final ResultCallback<String> callback) {
        // post always asks wrapBody to encrypt. postEncrypted lets the caller choose.
        postEncrypted(url, data, true, callback);
    }

    public void postEncrypted(String url, String data, boolean encrypt, final ResultCallback<String> callback) {
        try {
            // encrypt matters only when SdkFlags.ENCRYPT is set. Otherwise data is sent exactly as
            // given.
            if (tv.scene.extscreenad.SdkFlags.ENCRYPT.booleanValue()) {
                data = CryptoUtil.wrapBody(data, encrypt);
            }
            z_2 request = new z_2.a_2()
                    .o(url)
                    .j(a0_2.d(mediaType, data))
                    .b();
            executeAsync(request, callback);
        } catch (Exception e) {
        }
    }

    public void get(String url, final ResultCallback<String> callback) {
        z_2 request = new z_2.a_2()
                .o(url)
                .b();
        executeAsync(request, callback);
    }
}
