/*
 * Method marker that adds scope, weight, wrong and trace flags, a version range, a sample rate, an
 * allowed flag, result codes and a timeout to the members of SnifferEvent. module and codes have
 * no defaults, so every use must give both. CLASS retention means runtime reflection cannot read
 * it.
 */
package com.meituan.android.common.sniffer.annotation;

import com.meituan.android.common.sniffer.annotation.type.SnifferBoolean;
import com.meituan.android.common.sniffer.annotation.type.SnifferCondition;
import com.meituan.android.common.sniffer.annotation.type.SnifferScope;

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
public @interface SnifferEventDetailed {
    String business() default "default";

    String module();

    String type() default "";

    String describe() default "";

    SnifferScope scope() default SnifferScope.UNSPECIFIED;

    SnifferCondition[] conditions() default {};

    int weight() default 1000;

    SnifferBoolean wrong() default SnifferBoolean.NULL;

    SnifferBoolean trace() default SnifferBoolean.NULL;

    int minVersion() default -1;

    int maxVersion() default -1;

    int sampleRate() default -1;

    SnifferBoolean allowed() default SnifferBoolean.NULL;

    int[] codes();

    long timeout() default 0;
}
