/*
 * Stand-in for the statistics SDK's business fields of an event (com.meituan.android.common.statistics.entity,
 * no files here).
 */
package com.meituan.android.common.statistics.entity;

public class BusinessInfo {
}
