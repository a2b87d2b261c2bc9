// Small replacement for the xUtils 2 class com.lidroid.xutils.view.annotation.ViewInject, written from this app's callers.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The view id that ViewUtils.inject looks up and stores in the field. */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int value();
}
