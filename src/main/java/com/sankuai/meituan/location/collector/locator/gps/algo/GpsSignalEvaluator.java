/*
 * Turns a satellite signal score into a good or bad verdict, applying a lower bar when recent
 * fixes show sustained speed. evaluate gets the score from SignalQualityScorer and records it with
 * a timestamp for getLastResult. It then compares the score with a threshold chosen by
 * decideWithHistory, which keeps a 15-second speed history in static fields shared by every
 * caller. qualityLevel maps the same score to three levels without touching that history.
 */
package com.sankuai.meituan.location.collector.locator.gps.algo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 根据卫星信号质量评分和近期速度样本判断GPS信号状态
 */
public class GpsSignalEvaluator {

    public static final int STATE_GOOD = 0;
    public static final int STATE_BAD = 1;

    public static final int LEVEL_HIGH = 163;
    public static final int LEVEL_MEDIUM = 162;
    public static final int LEVEL_LOW = 161;

    private static final double THRESHOLD_ENTER = 0.5680536;
    private static final double THRESHOLD_RETAIN = 0.4;
    private static final long HISTORY_WINDOW_MS = 15000L;
    private static final double SCORE_ENTER_THRESHOLD = 8.0;

    /**
     * lockState and lastDecisionMillis let an empty history keep the lower threshold while calls
     * keep arriving within 15 seconds of the previous decision.
     */
    private static int lockState = STATE_BAD;
    private static long lastDecisionMillis = 0L;
    private static List<GpsSample> sampleHistory = null;

    private static long lastEvalMillis = 0L;

    private static double lastQuality = -1.0;

    /**
     * 判断GPS信号是否良好
     *
     * @param avgCn0   平均信号强度
     * @param goodSnrCount 高信号卫星数
     * @param sample   当前样本
     * @return STATE_GOOD(0)表示良好, STATE_BAD(1)表示不好
     */
    public static int evaluate(double avgCn0, int goodSnrCount, GpsSample sample) {
        double quality = SignalQualityScorer.score(avgCn0, goodSnrCount);
        lastEvalMillis = System.currentTimeMillis();
        lastQuality = quality;
        return quality >= selectThreshold(sample, quality) ? STATE_GOOD : STATE_BAD;
    }

    /**
     * 获取GPS信号质量等级
     *
     * @param avgCn0   平均信号强度
     * @param goodSnrCount 高信号卫星数
     * @return LEVEL_HIGH(163)高、LEVEL_MEDIUM(162)中、LEVEL_LOW(161)低
     */
    public static int qualityLevel(double avgCn0, int goodSnrCount) {
        double quality = SignalQualityScorer.score(avgCn0, goodSnrCount);
        // Comparisons are strict, so a score of exactly 0.6 is MEDIUM and exactly 0.3 is LOW.
        if (quality > 0.6) {
            return LEVEL_HIGH;
        } else if (quality > 0.3) {
            return LEVEL_MEDIUM;
        } else {
            return LEVEL_LOW;
        }
    }

    /**
     * 获取最近一次评估结果
     *
     * @return 评估结果（包含评估时间戳和质量评分）
     */
    public static EvaluationResult getLastResult() {
        return new EvaluationResult(lastEvalMillis, lastQuality);
    }

    private static double selectThreshold(GpsSample sample, double quality) {
        return decideWithHistory(sample, quality) ? THRESHOLD_RETAIN : THRESHOLD_ENTER;
    }

    private static boolean decideWithHistory(GpsSample sample, double quality) {
        long currentTimeMillis = System.currentTimeMillis();
        if (sampleHistory == null) {
            sampleHistory = new ArrayList<GpsSample>();
        }
        Iterator<GpsSample> iterator = sampleHistory.iterator();
        // Removal stops at the first sample still inside the window, which relies on samples being
        // appended in time order.
        while (iterator.hasNext()) {
            GpsSample s = iterator.next();
            if (currentTimeMillis - s.getTime() > HISTORY_WINDOW_MS) {
                iterator.remove();
            } else {
                break;
            }
        }
        // A sample joins only if its own time is within 15 seconds of now and the score already
        // reaches the lower threshold.
        if (sample != null && currentTimeMillis - sample.getTime() <= HISTORY_WINDOW_MS && quality >= THRESHOLD_RETAIN) {
            sampleHistory.add(sample);
        }
        // Stays -1 when there are no samples; otherwise it is their mean speed.
        double sum = sampleHistory.isEmpty() ? -1.0 : 0.0;
        // Computes the mean speed: speeds 6 and 10 give 3 + 5 = 8, which meets
        // SCORE_ENTER_THRESHOLD, so the lower threshold 0.4 applies. A mean of 7.9 selects
        // THRESHOLD_ENTER instead.
        for (GpsSample s : sampleHistory) {
            sum += s.getSpeed() / sampleHistory.size();
        }
        if (sum >= 0.0) {
            lastDecisionMillis = currentTimeMillis;
            if (sum >= SCORE_ENTER_THRESHOLD) {
                lockState = STATE_GOOD;
                return true;
            }
            lockState = STATE_BAD;
            return false;
        }
        // With no samples, a good state persists only if the previous decision was within 15
        // seconds, and each such call renews that time.
        if (lockState == STATE_GOOD && currentTimeMillis - lastDecisionMillis <= HISTORY_WINDOW_MS) {
            lastDecisionMillis = currentTimeMillis;
            return true;
        }
        lastDecisionMillis = currentTimeMillis;
        lockState = STATE_BAD;
        return false;
    }

    /**
     * GPS评估结果
     */
    public static class EvaluationResult {
        public long timestampMillis;
        public double quality;

        public EvaluationResult(long timestampMillis, double quality) {
            this.timestampMillis = timestampMillis;
            this.quality = quality;
        }
    }
}
