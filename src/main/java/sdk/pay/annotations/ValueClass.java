/*
 * Declares a runtime annotation for a type or field that names a single Class, readable through
 * reflection.
 */
package sdk.pay.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述一个支持的子类
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface ValueClass {
    Class<?> value();
}
