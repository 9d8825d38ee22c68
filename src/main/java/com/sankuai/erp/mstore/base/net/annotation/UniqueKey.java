/*
 * Attaches a key string to a class or interface; runtime retention keeps it readable through
 * reflection.
 */
package com.sankuai.erp.mstore.base.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * API唯一性注解
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface UniqueKey {

    String value() default "";
}
