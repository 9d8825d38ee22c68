package com.sankuai.asl.annotation.description;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 基础字段注释注解, 可以用于类, 字段, 方法以及方法参数上面
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
public @interface FieldDoc {
    // 字段名称
    String value();

    // 简要介绍
    String summary() default "";

    // 详细介绍
    String detail() default "";
}
