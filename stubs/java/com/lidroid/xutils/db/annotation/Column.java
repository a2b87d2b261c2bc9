// Small replacement for the xUtils 2 class com.lidroid.xutils.db.annotation.Column, written from this app's callers.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a field to a column. A field without it is stored under its own name unless it is static or
 * marked @Transient.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String column() default "";

    /** SQL default of the column; empty means none. */
    String defaultValue() default "";
}
