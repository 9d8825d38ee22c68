/*
 * Stand-in for the statistics SDK's event level (com.meituan.android.common.statistics.entity, no
 * files here).
 */
package com.meituan.android.common.statistics.entity;

public enum EventLevel {
    URGENT
}
