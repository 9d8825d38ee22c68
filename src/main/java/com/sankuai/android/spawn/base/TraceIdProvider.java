/*
 * Gives access to a trace id string, which TracedResponse fills in.
 */
package com.sankuai.android.spawn.base;

public interface TraceIdProvider {
    String getTraceId();
}
