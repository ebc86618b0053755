/*
 * Maps each of the nine primitive classes, void included, to its wrapper class and back, in two
 * read-only maps built once when the class loads. isPrimitive and wrap both look up the
 * primitive-to-wrapper map.
 */
package json.util;

import com.google.gson.internal.$Gson$Preconditions;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PrimitiveTypes {

    private static final Map<Class<?>, Class<?>> PRIMITIVE_TO_WRAPPER;
    private static final Map<Class<?>, Class<?>> WRAPPER_TO_PRIMITIVE;

    private static void register(Map<Class<?>, Class<?>> pToW, Map<Class<?>, Class<?>> wToP,
            Class<?> primitive, Class<?> wrapper){
        // Filling both maps in one call keeps each map the exact inverse of the other.
        pToW.put(primitive, wrapper);
        wToP.put(wrapper, primitive);
    }

    static {
        // Nine entries fit under the threshold of 12 that a capacity of 16 gives at HashMap's
        // default load factor of 0.75, so the maps never resize.
        final Map<Class<?>, Class<?>> pToW = new HashMap<>(16);
        final Map<Class<?>, Class<?>> wToP = new HashMap<>(16);
        register(pToW, wToP, boolean.class, Boolean.class);
        register(pToW, wToP, byte.class, Byte.class);
        register(pToW, wToP, char.class, Character.class);
        register(pToW, wToP, double.class, Double.class);
        register(pToW, wToP, float.class, Float.class);
        register(pToW, wToP, int.class, Integer.class);
        register(pToW, wToP, long.class, Long.class);
        register(pToW, wToP, short.class, Short.class);
        register(pToW, wToP, void.class, Void.class);
        PRIMITIVE_TO_WRAPPER = Collections.unmodifiableMap(pToW);
        WRAPPER_TO_PRIMITIVE = Collections.unmodifiableMap(wToP);
    }

    /** Returns true if this type is a primitive.  */
    public static boolean isPrimitive(Type type) {
        // The lookup uses key equality, so only the nine primitive classes match; Integer.class or
        // a parameterized Type returns false, while void.class returns true.
        return PRIMITIVE_TO_WRAPPER.containsKey(type);
    }

    /**
     * Returns the corresponding wrapper type of {@code type} if it is a primitive type; otherwise
     * returns {@code type} itself. Idempotent.
     * <pre>
     *     wrap(int.class) == Integer.class
     *     wrap(Integer.class) == Integer.class
     *     wrap(String.class) == String.class
     * </pre>
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> wrap(Class<T> type) {
        // The unchecked cast holds because a primitive class already has its wrapper's type:
        // int.class is a Class<Integer>.
        final Class<T> wrapped = (Class<T>) PRIMITIVE_TO_WRAPPER.get($Gson$Preconditions.checkNotNull(type));
        return wrapped == null ? type : wrapped;
    }
}
