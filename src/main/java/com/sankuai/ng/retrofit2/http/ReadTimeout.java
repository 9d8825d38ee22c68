package com.sankuai.ng.retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 读取超时注解
 * 用于为单个方法设置读取超时时间
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReadTimeout {
    /**
     * 读取超时时间
     * @return 读取超时时间（毫秒）
     */
    long value() default 1000 * 60L;
}
