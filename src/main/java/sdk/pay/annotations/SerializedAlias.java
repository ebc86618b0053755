/*
 * Declares a runtime name for a field or method, with optional alternate names defaulting to an
 * empty array.
 */
package sdk.pay.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 设置变量名别名，最终序列化和反序列化中均以标注名为准
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface SerializedAlias {
    String value();

    String[] alternate() default {};
}
