/*
 * Marks a method as a flow to monitor, giving its business, module, type and description plus
 * optional conditions. CLASS retention keeps it in class files but out of runtime reflection.
 */
package com.meituan.android.common.sniffer.annotation;

import com.meituan.android.common.sniffer.annotation.type.SnifferCondition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 需要监听的流程方法
 * target 只允许修饰在方法上
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface SnifferEvent {
    String business() default "default";

    String module();

    String type() default "";

    String describe() default "";

    SnifferCondition[] conditions() default {};
}
