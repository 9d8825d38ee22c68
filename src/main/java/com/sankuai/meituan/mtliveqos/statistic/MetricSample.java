package com.sankuai.meituan.mtliveqos.statistic;

/**
 * One measured value of a live-stream quality metric, handed to StatisticHandler.handleMetric
 * with its labels.
 */
public class MetricSample {
}
