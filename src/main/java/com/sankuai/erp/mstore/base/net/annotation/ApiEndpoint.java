/*
 * Runtime-readable annotation for types, holding an optional description that defaults to an empty
 * string.
 */
package com.sankuai.erp.mstore.base.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * 接口定义注解
 * </p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApiEndpoint {

    String description() default "";

}
