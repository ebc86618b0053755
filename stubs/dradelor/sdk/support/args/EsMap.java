package dradelor.sdk.support.args;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the JS engine's map argument (the engine is not served).
 */
public class EsMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void pushObject(String key, Object value) {
        values.put(key, value);
    }

    public void pushMap(String key, EsMap value) {
        values.put(key, value);
    }

    public void pushAll(EsMap other) {
        values.putAll(other.values);
    }

    public void pushInt(String key, int value) {
        values.put(key, value);
    }

    public void pushLong(String key, long value) {
        values.put(key, value);
    }

    public void pushString(String key, String value) {
        values.put(key, value);
    }

    public void pushBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
