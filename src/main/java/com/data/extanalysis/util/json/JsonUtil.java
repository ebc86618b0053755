package com.data.extanalysis.util.json;

import com.alibaba.fastjson.JSON;

public class JsonUtil {
    /**
     * JSON text of the object; a String becomes a quoted JSON string.
     */
    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
