/*
 * Marker annotation for types; it is kept in class files but is not readable through reflection at
 * run time.
 */
package com.sankuai.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Cacheable {
}
