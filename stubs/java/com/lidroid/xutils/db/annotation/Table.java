// Small replacement for the xUtils 2 class com.lidroid.xutils.db.annotation.Table, written from this app's callers.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the table of a model class. Without it, or with an empty name, the table is named after the
 * class with dots turned into underscores. execAfterTableCreated runs once, right after the table
 * is created.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name() default "";

    String execAfterTableCreated() default "";
}
