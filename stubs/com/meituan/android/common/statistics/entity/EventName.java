/*
 * Stand-in for the statistics SDK's event names (com.meituan.android.common.statistics.entity, no
 * files here).
 */
package com.meituan.android.common.statistics.entity;

public enum EventName {
    MGE, CLICK, MODEL_VIEW, PAGE_VIEW, PAGE_DISAPPEAR
}
