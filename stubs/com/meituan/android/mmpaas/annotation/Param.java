/*
 * Stand-in for the start-up framework's @Param annotation (the maker's mmpaas SDK, not served by any
 * registry): names a parameter of a @Setup method. No processor reads it here.
 */
package com.meituan.android.mmpaas.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.PARAMETER)
public @interface Param {
    String name();

    boolean optional() default false;
}
