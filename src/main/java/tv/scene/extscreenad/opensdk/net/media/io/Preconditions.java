/*
 * Argument guards that throw NullPointerException or IllegalArgumentException and otherwise let
 * the caller continue. The checkNotNull forms return their argument, so a check and an assignment
 * fit in one expression, as in a field initialiser.
 */
package tv.scene.extscreenad.opensdk.net.media.io;

public final class Preconditions {

    /**
     * 功能描述：用于函数的断言，如果参数为null的话，则抛出NullPointerException，不执行后面的逻辑。
     *
     * @param reference
     *            - 需要检查的引用，检查通过时原样返回。
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * 功能描述：用于函数的断言，如果参数为null的话，则抛出带有errorMessage的NullPointerException，不执行后面的逻辑。
     * */
    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    /**
     * 功能描述：用于函数的断言，如果check的值为false的话，则抛出异常，不执行后面的逻辑。
     * */
    static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * 功能描述：用于函数的断言，如果check的值为false的话，则抛出异常，不执行后面的逻辑。
     * */
    static void checkArgument(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * 功能描述：用于函数的断言，如果任一参数为null的话，则抛出NullPointerException，不执行后面的逻辑。
     * */
    public static void checkAllNotNull(Object... args) {
        // Arguments are checked in order and the first null stops the loop; the exception has no
        // message, so it does not say which argument failed. An empty argument list passes.
        for (Object arg : args) {
            Preconditions.checkNotNull(arg);
        }
    }
}
