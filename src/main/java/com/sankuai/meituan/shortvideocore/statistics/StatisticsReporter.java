package com.sankuai.meituan.shortvideocore.statistics;

/**
 * Trace log of the short-video player and its pages, as a video holder is given it.
 */
public class StatisticsReporter {
}
