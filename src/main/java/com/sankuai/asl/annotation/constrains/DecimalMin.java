/*
 * Runtime-retained constraint for fields or parameters that gives a lower bound written as a
 * decimal string.
 */
package com.sankuai.asl.annotation.constrains;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数值钩子, 小数最小值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface DecimalMin {
    // The bound is text such as "0.01"; it has no default, so every use must supply it.
    String value();

    boolean inclusive() default true;

    String message() default "{com.sankuai.asl.annotation.validate.DecimalMin.message}";
}
