package com.sankuai.ng.retrofit2.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求格式注解
 * 指定请求体序列化的数据格式
 * 
 * 支持的格式：
 * - json（默认）：使用Gson序列化
 * - protobuf
 * - xml
 * - thrift：使用Thrift二进制序列化
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequestFormat {
    /**
     * JSON 请求格式常量
     */
    String JSON = "json";

    /**
     * XML 请求格式常量
     */
    String XML = "xml";

    /**
     * Protobuf 请求格式常量
     */
    String PROTOBUF = "protobuf";

    /**
     * Thrift 请求格式常量
     */
    String THRIFT = "thrift";
    
    /**
     * 请求格式
     * @return 格式字符串
     */
    String format() default JSON;
}
