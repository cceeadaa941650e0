/*
 * Field annotation, kept at runtime so reflection can read it, that carries a column name, type
 * and length. All three have defaults, so each can be left out.
 */
package com.tool.libirary.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    String name() default "";
    String type() default "";
    int length() default 0;

}
