/*
 * Runtime-retained constraint on fields or parameters that carries only a message defaulting to a
 * brace-wrapped key, so it is written bare as @Required.
 */
package com.sankuai.asl.annotation.constrains;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 集合大小钩子, 集合大小不能为0, 任何不能转换为Collection.Size为0的对象都通过该钩子
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface Required {
    String message() default "{com.sankuai.asl.annotation.validate.Required.message}";
}
