package util;

import java.lang.reflect.Field;

/** Field access by reflection. */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    /** Sets the field declared by type on target, even a private one. */
    public static void setFieldValue(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
