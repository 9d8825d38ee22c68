/*
 * Abstract sink that subclasses implement to receive error, trace and metric reports, each passed
 * with an optional map of basic string info.
 */
package com.sankuai.meituan.mtliveqos.statistic;

import android.support.annotation.NonNull;

import java.util.Map;

public abstract class StatisticHandler {

    public abstract void handleError(@NonNull ErrorInfo errorInfo, Map<String, String> basicInfo);

    public abstract void handleTrace(@NonNull TraceInfo traceInfo, Map<String, String> basicInfo);

    /**
     * Metric reports also carry a non-null map of float-valued labels.
     */
    public abstract void handleMetric(@NonNull MetricSample metricSample, @NonNull Map<String, Float> allLabels,
                                      Map<String, String> basicInfo);
}
