package com.sankuai.ng.retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表单字段注解
 * 用于构建application/x-www-form-urlencoded类型的请求
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Field2 {
    /**
     * 字段名称
     * @return 字段名
     */
    String value();
    
    /**
     * 是否已编码
     * @return true表示值已编码，false表示需要编码
     */
    boolean encoded() default false;
}
