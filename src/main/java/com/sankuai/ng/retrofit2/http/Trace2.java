/*
 * Method annotation, kept at runtime, whose target names what to trace: request, response or all.
 * The default is ALL.
 */
package com.sankuai.ng.retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 链路追踪管理注解
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Trace2 {

    /**
     * 追踪目标
     */
    String REQUEST = "request";
    String RESPONSE = "response";
    String ALL = "all";

    /**
     * 目标
     *
     * @return 目标
     */
    public String target() default ALL;

}
