/*
 * Runtime-retained size-range constraint on fields or parameters; with the defaults (min 0, max
 * Integer.MAX_VALUE), a bare @Size spans the whole non-negative int range.
 */
package com.sankuai.asl.annotation.constrains;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 集合大小钩子, 集合大小必须在[min, max]之间, 任何不能转换为Collection.Size为0的对象都通过该钩子
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface Size {
    // Either bound can be set alone, e.g. @Size(min = 1) keeps max at Integer.MAX_VALUE.
    int min() default 0;

    int max() default Integer.MAX_VALUE;

    String message() default "{com.sankuai.asl.annotation.validate.Size.message}";

}
