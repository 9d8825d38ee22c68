/*
 * Stand-in for the start-up framework's @Setup annotation (the maker's mmpaas SDK, not served by any
 * registry): marks a static init method with its task name and start stage. No processor reads it here.
 */
package com.meituan.android.mmpaas.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Setup {
    String name();

    boolean enabled() default true;

    String stage() default "";
}
