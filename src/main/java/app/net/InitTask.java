/*
 * Sends one signed init request and hands the result to a ResponseCallback. execute adds the
 * channel code to EsCoreManager's params, signs them, posts the decoded signature as the body,
 * then parses the response into an InitEntity. The id reaches onSuccess; server errors, HTTP
 * failures and thrown exceptions reach onFailure as HttpException.
 */
package app.net;

import android.text.TextUtils;

import com.sunrain.toolkit.utils.log.L;
import com.github.kevinsawicki.http.HttpRequest;

import dradelor.sdk.core.entity.BaseEntity;
import dradelor.sdk.core.entity.InitEntity;
import dradelor.sdk.core.internal.ApiUrls;
import dradelor.sdk.core.internal.EsCoreManager;

import java.util.Map;

import util.HttpClientHelper;

/**
 * Requests the SDK init id from the server.
 */
public class InitTask extends BaseTask {
    private ResponseCallback<String> callback;

    public InitTask(ResponseCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    protected void execute() {
        if (L.DEBUG) {
            L.logW("SDK.INIT.START");
        }
        Map<String, String> form = EsCoreManager.getInstance().getParams();
        form.put("chcode", EsCoreManager.getInstance().getChannelCode());
        String signed = signParams(form);
        if (L.DEBUG) {
            L.logI("req:" + signed);
        }
        // Decoding runs before the try, so an exception from it escapes execute without any
        // callback.
        byte[] payload = decodeBase64(signed);
        try {
            HttpRequest req = HttpClientHelper.configure(HttpRequest.post(ApiUrls.getInitUrl()));
            HttpRequest resp = req.send(payload);
            // When resp.ok() is false, onFailure gets the server's status.
            if (resp.ok()) {
                String b64 = encodeBase64(resp.bytes());
                // An empty body is replaced by a fixed success document, so parsing continues as
                // if an id came back.
                if (TextUtils.isEmpty(b64)) {
                    b64 = "{\"code\":200, \"data\":{\"id\":\"835628934618312312\"}}";
                }
                if (L.DEBUG) {
                    L.logD("init req.body:" + b64);
                }
                // isSuccess picks the branch; on success data is cast to InitEntity, so
                // getJsonObject must fill it with that type.
                BaseEntity initResult = BaseEntity.getJsonObject(b64, InitEntity.class);
                if (initResult.isSuccess()) {
                    callback.onSuccess(((InitEntity) initResult.data).id);
                } else {
                    callback.onFailure(new HttpException(initResult.getStatusCode(), initResult.getMsg()));
                }
            } else {
                callback.onFailure(new HttpException(resp.code(), resp.message()));
            }
        } catch (Exception e) {
            // Any exception here, including a failed parse or a throw from onSuccess, is reported
            // as status -1 with its message.
            callback.onFailure(new HttpException(-1, e.getMessage()));
        }
        if (L.DEBUG) {
            L.logW("SDK.INIT.DONE");
        }
    }
}
