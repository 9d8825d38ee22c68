package com.sankuai.erp.mstore.init.task;

import com.meituan.crashreporter.CrashReporter;
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;
import com.sankuai.erp.mstore.StubServerRule;
import com.sankuai.erp.mstore.init.AppInitializer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Crash reports: after the app's start-up tasks (CrashInit), a crash in any thread is reported with the app's crash info. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CrashInitTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void crashInAThreadIsReportedWithTheAppsInfo() throws Exception {
        RuntimeEnvironment.getApplication();
        AppInitializer.startInitTask();
        assertSame(CrashReporter.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        RuntimeEnv.MerchantInfo.INSTANCE.setMerchantNo("M10001");
        RuntimeEnv.PassportProvider.INSTANCE.setAccount("mt10001");

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("order list broken");
        }, "order-worker");
        worker.start();
        worker.join();

        JSONObject report = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CrashReporter")) {
            report = new JSONObject(item.msg);
        }
        assertNotNull(report);
        assertEquals("order-worker", report.getString("thread"));
        assertTrue(report.getString("crash").contains("order list broken"));
        assertEquals("M10001", report.getJSONObject("option").getString("merchantNo"));
        assertEquals("mt10001", report.getJSONObject("option").getString("account"));
    }
}
