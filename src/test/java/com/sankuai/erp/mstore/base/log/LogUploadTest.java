package com.sankuai.erp.mstore.base.log;

import android.app.Application;

import com.dianping.networklog.LogConfig;
import com.dianping.networklog.LoganConfig;
import com.sankuai.erp.mstore.base.utils.AppUtils;
import com.sankuai.erp.mstore.init.TaskNameConstants;
import com.sankuai.erp.mstore.init.task.LoganInit;
import com.sankuai.ng.common.log.Log2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Logs: a line written through Log2's network logger after LoganInit is uploaded by LogConfig.uploadLogs
 * (through LoganHttpClient); an upload the server does not take is reported as -1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogUploadTest {

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void loggedLineArrivesAtServer() throws Exception {
        server = new StubServer(0).start();
        LogConfig.uploadUrl = server.url() + "/logan/upload";
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        new LoganInit(TaskNameConstants.TASK_LOGAN).execute(app);
        Log2.addFactories(new NetworkLoggerFactory());

        Log2.info("OrderTag", "order 42 accepted");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        LogConfig.uploadLogs(new String[]{today}, "device-1", "cs_report");

        String key = "device-1/" + today;
        for (int i = 0; i < 200 && !server.data.logs.containsKey(key); i++) {
            Thread.sleep(50);
        }
        String uploaded = server.data.logs.get(key);
        assertNotNull(uploaded);
        assertTrue(uploaded, uploaded.contains("order 42 accepted"));
        assertTrue(uploaded, uploaded.contains("OrderTag"));
    }

    @Test
    public void refusedUploadIsReported() throws Exception {
        server = new StubServer(0).start();
        LogConfig.uploadUrl = server.url() + "/logan/no-such-path";
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        new LoganInit(TaskNameConstants.TASK_LOGAN).execute(app);
        final BlockingQueue<Integer> statuses = new ArrayBlockingQueue<>(1);
        LoganConfig.setUploadStatusListener((name, status) -> statuses.add(status));
        Log2.addFactories(new NetworkLoggerFactory());

        Log2.info("OrderTag", "order 43 accepted");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        LogConfig.uploadLogs(new String[]{today}, "device-1", "cs_report");

        assertEquals(Integer.valueOf(-1), statuses.poll(10, TimeUnit.SECONDS));
    }
}
