package dbannotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import dbtype.ConflictAction;

/** Stand-in for the ORM's (LiteOrm, not served) annotation: the column is unique, with this conflict action. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Unique {
    ConflictAction value();
}
