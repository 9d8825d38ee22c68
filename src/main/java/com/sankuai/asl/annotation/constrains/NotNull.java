/*
 * Runtime-retained marker for fields or parameters; its only element, message, defaults to a
 * brace-wrapped key, so it is written bare.
 */
package com.sankuai.asl.annotation.constrains;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 基础字段钩子, 不为空
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface NotNull {
    String message() default "{com.sankuai.asl.annotation.validate.NotNull.message}";
}
