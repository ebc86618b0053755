/*
 * Sends a JSON string as an asynchronous POST through OkHttp and reports the outcome to a
 * RequestCallBack on OkHttp's callback thread. One client, built on first use, sits in a static
 * field shared by all instances. An empty url, or any exception while building or enqueueing the
 * call, returns without calling the callback at all.
 */
package com.data.extanalysis.network.okhttp;

import android.text.TextUtils;

import com.data.extanalysis.network.callback.IRequestManager;
import com.data.extanalysis.network.callback.RequestCallBack;
import com.data.extanalysis.device.Logger;

import androidx.annotation.Keep;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@Keep
public class OkRequestManager implements IRequestManager {

    private static final String TAG = "OkRequestManager";

    /**
     * Reused across requests so calls share one connection pool and dispatcher.
     */
    private static OkHttpClient client;

    private static final MediaType MEDIA_TYPE_JSON
            = MediaType.parse("application/json; charset=utf-8");

    @Override
    public void request(String reportJson, String url, final RequestCallBack callBack) {
        Logger.logDebug("request start url="+url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        //创建OkHttpClient对象
        if (client == null) {
            client = new OkHttpClient().newBuilder()
                    .build();
        }
        Logger.logDebug("request the url="+url);
        Logger.logTrace("request："+reportJson);
        try {
            // The report is posted as a UTF-8 JSON body using the media type held in
            // MEDIA_TYPE_JSON.
            RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, reportJson);
            // An invalid url makes the builder throw IllegalArgumentException, which the catch
            // below absorbs with no callback.
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            //建立连接
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.logDebug("request error="+e.toString());
                    callBack.requestFail(e);

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    //得到服务器返回的具体内容
                    if(response.isSuccessful() && response.body() != null){
                        // string() reads the whole body into memory and closes the response.
                        String responseData = response.body().string();
                        callBack.requestSuccess(responseData);
                        Logger.logTrace(responseData);
                    }else{
                        // Closing releases the connection, since the body is not read on this
                        // path.
                        response.close();
                        // The same message is used for a non-2xx status as for a missing body.
                        callBack.requestFail(new Exception("response is null"));
                    }
                }
            });
        }catch (Exception e){
        }
    }
}
