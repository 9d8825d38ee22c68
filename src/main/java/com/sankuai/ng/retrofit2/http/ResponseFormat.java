package com.sankuai.ng.retrofit2.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 响应格式注解
 * 指定响应体反序列化的数据格式
 * 
 * 支持的格式：
 * - json（默认）：使用Gson反序列化
 * - protobuf
 * - xml
 * - thrift：使用Thrift二进制反序列化
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ResponseFormat {
    /**
     * JSON 响应格式常量
     */
    String JSON = "json";

    /**
     * XML 响应格式常量
     */
    String XML = "xml";

    /**
     * Protobuf 响应格式常量
     */
    String PROTOBUF = "protobuf";

    /**
     * Thrift 响应格式常量
     */
    String THRIFT = "thrift";
    
    /**
     * 响应格式
     * @return 格式字符串
     */
    String format() default JSON;
}
