/*
 * Runtime-retained constraint on fields or parameters that holds a count of integer digits and a
 * count of fraction digits.
 */
package com.sankuai.asl.annotation.constrains;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数值钩子, 整数位数与小数位数
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface Digits {
    // Neither count has a default, so both must be given, e.g. @Digits(integer = 5, fraction = 2).
    int integer();

    int fraction();

    String message() default "{com.sankuai.asl.annotation.validate.Digits.message}";
}
