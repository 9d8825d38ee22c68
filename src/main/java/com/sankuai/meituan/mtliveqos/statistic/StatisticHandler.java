package com.sankuai.meituan.mtliveqos.statistic;

import android.support.annotation.af;

import java.util.Map;

/**
 * Subclasses receive every error, trace and metric sample, each with a shared map of basic
 * information.
 */
public abstract class StatisticHandler {

    public abstract void handleError(@af ErrorInfo errorInfo, Map<String, String> basicInfo);

    public abstract void handleTrace(@af TraceInfo traceInfo, Map<String, String> basicInfo);

    public abstract void handleMetric(@af MetricSample metricSample, @af Map<String, Float> allLabels,
                                      Map<String, String> basicInfo);
}
