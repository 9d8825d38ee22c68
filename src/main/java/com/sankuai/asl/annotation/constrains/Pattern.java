/*
 * Runtime-retained constraint on fields or parameters; regexp has no default and must be given,
 * while message defaults to a brace-wrapped key.
 */
package com.sankuai.asl.annotation.constrains;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 基础字段钩子, 匹配正则表达式
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface Pattern {
    String regexp();

    String message() default "{com.sankuai.asl.annotation.validate.Pattern.message}";
}
