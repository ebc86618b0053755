/*
 * Declares a runtime marker for a field or type holding one double version number, so values like
 * 1.5 fit.
 */
package sdk.pay.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述一个字段从那个版本开始有效
 */


@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface VersionSince {
    double value();
}
