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
 * 描述一个字段在那个版本仍然有效
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface VersionUntil {
    double value();
}
