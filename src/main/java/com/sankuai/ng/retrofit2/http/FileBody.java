package com.sankuai.ng.retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 文件注解
 * 用于标记单个文件上传
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface FileBody {

    /**
     * 内容体，可传入key-value的字符串
     */
    String value() default "";

    /**
     * 文件表单中的类型
     */
    String contentType() default "binary";

}
