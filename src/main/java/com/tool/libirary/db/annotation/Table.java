/*
 * Class-level annotation read at runtime whose name() has no default, so every use must supply a
 * name.
 */
package com.tool.libirary.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

    public abstract String name();

}
