package dradelor.sdk.support.args;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the JS engine's array argument (the engine is not served).
 */
public class EsArray {
    private final List<Object> values = new ArrayList<>();

    public void pushObject(Object value) {
        values.add(value);
    }

    public String getString(int index) {
        Object value = values.get(index);
        return value == null ? null : value.toString();
    }

    public int getInt(int index) {
        return ((Number) values.get(index)).intValue();
    }

    public boolean getBoolean(int index) {
        return (Boolean) values.get(index);
    }

    public EsArray getArray(int index) {
        return (EsArray) values.get(index);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
