/*
 * Startup task that sets up crash reporting. With a non-null application it initializes
 * BabelLogger, then configures the CrashReporter singleton with a MetricsEnvironment, a debug flag
 * and CrashInfoProvider for extra fields. Last, it installs a ReportListener that logs upload
 * results.
 */
package com.sankuai.erp.mstore.init.task

import android.app.Application
import com.meituan.android.aurora.AuroraAsyncTask
import com.meituan.android.common.babel.BabelLogger
import com.meituan.crashreporter.CrashReporter
import com.sankuai.erp.mstore.business.metrics.MetricsEnvironment
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv
import com.sankuai.ng.common.log.Log2

class CrashInit(id: String) : AuroraAsyncTask(id) {

    override fun beforeTaskNames(): MutableList<String>? {
        return super.beforeTaskNames()
    }

    override fun execute(application: Application?) {
        Log2.debug("MSTORE_LAUNCHER", "CrashInit")
        application?.let {
            BabelLogger.init(it)
            // The setters are chained on the object init returns; setDebug gets the inverse of
            // isRelease, so non-release builds run the reporter in debug mode.
            CrashReporter.getInstance()
                .init(it, MetricsEnvironment())
                .setDebug(!RuntimeEnv.getConfig().isRelease)
                .setCrashInfoCallback(CrashInfoProvider)

            // The listener is set through a static call, separate from the instance chain above.
            CrashReporter.setReportListener(ReportListener())
        }
    }
}
