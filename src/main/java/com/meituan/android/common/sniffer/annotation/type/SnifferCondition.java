package com.meituan.android.common.sniffer.annotation.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * One condition of a sniffer event annotation.
 */
@Retention(RetentionPolicy.CLASS)
public @interface SnifferCondition {
}
