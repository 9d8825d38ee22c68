package com.sankuai.ng.retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Parameter annotation carrying a name.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME) // Uses reflection
@Target(ElementType.PARAMETER)
public @interface NamedPart {

    /**
     * name part.
     */
    String value();

    /**
     * whether the value is already encoded.
     */
    boolean encoded() default false;
}
