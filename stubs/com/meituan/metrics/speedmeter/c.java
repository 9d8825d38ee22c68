// Stand-in for the metrics SDK's page speed meter (com.meituan.metrics.speedmeter, class name as the app's code
// names it): records named stages of one page load with their times since the meter was made.
package com.meituan.metrics.speedmeter;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

public class c {
    private final String name;
    private final long startTime = SystemClock.elapsedRealtime();
    private final Map<String, Long> steps = new LinkedHashMap<>();

    public c(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public synchronized c recordStep(String step) {
        steps.put(step, SystemClock.elapsedRealtime() - startTime);
        return this;
    }

    public synchronized Map<String, Long> getSteps() {
        return new LinkedHashMap<>(steps);
    }
}
