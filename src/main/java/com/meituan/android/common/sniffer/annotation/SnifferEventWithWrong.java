/*
 * Variant of SnifferEvent with the same members plus a wrong flag that defaults to
 * SnifferBoolean.TRUE, where SnifferEventDetailed defaults it to NULL. CLASS retention keeps it in
 * class files only, not at runtime.
 */
package com.meituan.android.common.sniffer.annotation;

import com.meituan.android.common.sniffer.annotation.type.SnifferBoolean;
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
public @interface SnifferEventWithWrong {
    String business() default "default";

    String module();

    String type() default "";

    String describe() default "";

    SnifferCondition[] conditions() default {};

    SnifferBoolean wrong() default SnifferBoolean.TRUE;
}
