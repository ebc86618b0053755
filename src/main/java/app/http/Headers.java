package app.http;

import java.util.ArrayList;
import java.util.List;

/** Header fields in the order they were added; a name may repeat. */
public final class Headers {
    private final List<String> names;
    private final List<String> values;

    Headers(List<String> names, List<String> values) {
        this.names = new ArrayList<>(names);
        this.values = new ArrayList<>(values);
    }

    public int size() {
        return names.size();
    }

    public String name(int index) {
        return names.get(index);
    }

    public String value(int index) {
        return values.get(index);
    }
}
