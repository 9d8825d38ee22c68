/*
 * Runtime-retained constraint for fields or parameters that gives an upper bound written as a
 * decimal string.
 */
package com.sankuai.asl.annotation.constrains;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数值钩子, 小数最大值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface DecimalMax {
    // The bound is text such as "99.5", so it can hold fractional values that a long element could
    // not.
    String value();

    boolean inclusive() default true;

    String message() default "{com.sankuai.asl.annotation.validate.DecimalMax.message}";
}
