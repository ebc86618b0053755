package dradelor.sdk.core.entity;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the JS engine's answer envelope (the engine is not served):
 * {"code": 200, "msg": "...", "data": {...}}, given as JSON or as its Base64.
 */
public class BaseEntity {
    public int code;
    public String msg;
    public Object data;

    public static BaseEntity getJsonObject(String text, Class<?> dataClass) {
        String json = text.trim().startsWith("{")
                ? text : new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
        Gson gson = new Gson();
        JsonObject object = gson.fromJson(json, JsonObject.class);
        BaseEntity entity = new BaseEntity();
        entity.code = object.has("code") ? object.get("code").getAsInt() : -1;
        entity.msg = object.has("msg") ? object.get("msg").getAsString() : null;
        if (object.has("data") && !object.get("data").isJsonNull()) {
            entity.data = gson.fromJson(object.get("data"), dataClass);
        }
        return entity;
    }

    public boolean isSuccess() {
        return code == 200;
    }

    public int getStatusCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
