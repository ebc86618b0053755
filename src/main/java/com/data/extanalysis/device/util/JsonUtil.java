package com.data.extanalysis.device.util;

import com.alibaba.fastjson.JSON;

/**
 * Stored strings are kept as JSON string literals; decode also takes plain text, such as a
 * default value, unchanged.
 */
public class JsonUtil {
    public static String encode(String value) {
        return value == null ? null : JSON.toJSONString(value);
    }

    public static String decode(String value) {
        if (value != null && value.startsWith("\"")) {
            Object text = JSON.parse(value);
            if (text instanceof String) {
                return (String) text;
            }
        }
        return value;
    }
}
