package com.sankuai.ng.retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 已编码注解
 * 用于标记参数值已经编码，不需要再次编码
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Encoded {
    /**
     * 是否已编码
     * @return true表示已编码，false表示需要编码
     */
    boolean value() default false;
}
