/*
 * Stand-in for the Nom service-registry annotation @NomApiInterface (the maker's Nom/Lyingkit SDK, not served by any
 * registry). Its processor would generate the kernel classes; here LyingkitKernel_share is written by hand.
 */
package com.meituan.android.nom.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface NomApiInterface {
    String name() default "";

}
