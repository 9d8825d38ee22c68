/*
 * Runtime-retained marker for fields or parameters with only a message element; that element has a
 * default, so it is written bare as @Future.
 */
package com.sankuai.asl.annotation.constrains;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 时间钩子, 现在一个时间点之后（不包括当前时间点）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface Future {
    String message() default "{com.sankuai.asl.annotation.validate.Future.message}";
}
