package com.sankuai.meituan.location.collector.locator.gps.algo;

/**
 * Scores GPS signal quality in [0, 1] from the average carrier-to-noise density of the satellites
 * in use (dB-Hz) and the number of satellites with a good signal. Each counts for half: the
 * average from 15 dB-Hz (no signal worth using) to 35 dB-Hz (a clear sky fix), the count from 0 to
 * 8 satellites.
 */
public class SignalQualityScorer {

    private static final double CN0_FLOOR = 15.0;
    private static final double CN0_FULL = 35.0;
    private static final double GOOD_SATELLITES_FULL = 8.0;

    public static double score(double avgCn0, int goodSnrCount) {
        double cn0Part = clamp((avgCn0 - CN0_FLOOR) / (CN0_FULL - CN0_FLOOR));
        double countPart = clamp(goodSnrCount / GOOD_SATELLITES_FULL);
        return 0.5 * cn0Part + 0.5 * countPart;
    }

    private static double clamp(double value) {
        return value < 0 ? 0 : (value > 1 ? 1 : value);
    }
}
