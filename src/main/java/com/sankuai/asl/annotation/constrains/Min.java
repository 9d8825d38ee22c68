/*
 * Runtime-retained constraint on fields or parameters that holds an integer lower bound as a long;
 * value has no default, e.g. @Min(1).
 */
package com.sankuai.asl.annotation.constrains;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数值钩子, 整数最小值, 范围是[Long.MIN_VALUE, Long.MAX_VALUE]
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface Min {
    long value();

    String message() default "{com.sankuai.asl.annotation.validate.Min.message}";
}
