/*
 * Annotation carrying a free-text value that defaults to empty; with SOURCE retention, it cannot
 * be read by reflection at runtime.
 */
package com.meituan.epassport.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE,
        ElementType.FIELD,
        ElementType.PARAMETER,
        ElementType.METHOD,
        ElementType.CONSTRUCTOR,
        ElementType.LOCAL_VARIABLE})
public @interface Remark {
    String value() default "";
}
