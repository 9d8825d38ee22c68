package com.sankuai.erp.mstore.business.metrics

import android.app.Application
import android.os.SystemClock
import com.meituan.metrics.speedmeter.c
import com.sankuai.ng.common.log.Log2
import java.util.concurrent.ConcurrentHashMap

/**
 * 性能打点：页面测速、耗时统计与关键事件
 */
object MetricsHelper {
    private const val TAG = "MetricsHelper"
    private val timings = ConcurrentHashMap<String, Timing>()
    private var initTime = 0L

    @JvmStatic
    fun init(application: Application) {
        initTime = SystemClock.elapsedRealtime()
        Log2.debug(TAG, "init " + application.packageName)
    }

    @JvmStatic
    fun recordEvent(event: String) {
        Log2.debug(TAG, "event $event at ${SystemClock.elapsedRealtime() - initTime} ms")
    }

    @JvmStatic
    fun getMetrics(name: String): Timing = timings.getOrPut(name) { Timing(name) }

    @JvmStatic
    fun startTiming(name: String) {
        getMetrics(name).start()
    }

    @JvmStatic
    fun stopTiming(name: String) {
        timings.remove(name)?.stop()
    }

    @JvmStatic
    fun createSpeedMeter(pageName: String): c = c(pageName)

    @JvmStatic
    fun markStage(speedMeter: c?, stage: String) {
        speedMeter?.recordStep(stage)
    }

    @JvmStatic
    fun finishSpeedMeter(speedMeter: c?) {
        speedMeter?.let { Log2.debug(TAG, "speed ${it.name}: ${it.steps}") }
    }

    class Timing(val name: String) {
        private var startTime = 0L

        fun start() {
            startTime = SystemClock.elapsedRealtime()
        }

        fun stop() {
            if (startTime > 0) {
                Log2.debug(TAG, "$name: ${SystemClock.elapsedRealtime() - startTime} ms")
            }
        }
    }
}
