package com.sankuai.meituan.location.collector.locator.gps.algo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * GpsSignalEvaluator judges a signal against the threshold its recent speed calls for.
 */
public class GpsSignalEvaluatorTest {

    @Test
    public void fastSamplesKeepTheLowerThreshold() {
        // 25 dB-Hz and 4 good satellites score 0.5: good only under the 0.4 threshold that a mean
        // speed of 8.5 m/s selects
        GpsSample sample = new GpsSample(8.5f, System.currentTimeMillis());
        assertEquals(GpsSignalEvaluator.STATE_GOOD, GpsSignalEvaluator.evaluate(25, 4, sample));
    }
}
