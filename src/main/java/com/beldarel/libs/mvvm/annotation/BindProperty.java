package com.beldarel.libs.mvvm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field that {@link com.beldarel.libs.mvvm.VMBinder#bind} fills from the view-model
 * property named by value. With ignoreError, a property that cannot be read is skipped.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindProperty {
    String value();

    boolean ignoreError() default false;
}
