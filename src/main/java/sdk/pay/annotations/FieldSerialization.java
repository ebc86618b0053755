/*
 * Declares a runtime field annotation with separate switches for serializing and deserializing,
 * each on by default.
 */
package sdk.pay.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控制字段的序列化和反序列化
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldSerialization {
    boolean serialize() default true;          //序列化

    boolean deserialize() default true;         //反序列化
}
