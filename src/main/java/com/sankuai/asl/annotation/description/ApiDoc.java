package com.sankuai.asl.annotation.description;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * api描述注解, 只能在类和方法上使用
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface ApiDoc {
    // API名称
    String value();

    // 简要介绍
    String summary() default "";

    // 详细介绍
    String detail() default "";
}
