package com.sankuai.ng.retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * HTTP请求注解
 * 用于通用的HTTP请求方法
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HttpRequest {
    /**
     * 请求类型
     * @return 请求类型
     */
    public String method();

    /**
     * 请求路径值
     * @return 请求路径
     */
    public String body() default "";

    /**
     * 编码值
     * @return 编码值
     */
    public boolean encoded() default false;
}
