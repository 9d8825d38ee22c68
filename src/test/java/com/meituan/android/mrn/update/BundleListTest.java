package com.meituan.android.mrn.update;

import android.app.Application;

import com.meituan.android.mrn.common.CommonPrefs;
import com.meituan.android.mrn.debug.DebugHostConfig;
import com.meituan.android.mrn.dioupdate.BundleManager;
import com.meituan.android.mrn.dioupdate.DioUpdateManager;
import com.meituan.android.mrn.engine.EnvironmentConfig;
import com.meituan.android.singleton.AppContextHolder;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The bundle update checks read the bundle list a local bundle server serves (the "localServer"
 * environment at DebugHostConfig's host) into BundleConfigManager (saved to its file) and
 * BundleManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BundleListTest {
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.setApplication(app);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/config/mrn/checkList", "{\"body\":{\"bundles\":[{\"bundleName\":\"rn_rms_mrn-mstore\","
                + "\"bundleVersion\":\"1.0.1\",\"tags\":\"a;b\"}]}}");
        serve("/config/mrn/checkListV4", "{\"body\":{\"bundles\":[{\"name\":\"rn_rms_mrn-mstore\","
                + "\"version\":\"2.0.0\",\"tags\":\"x\"}]}}");
        server.start();
        DebugHostConfig.instance.setDefaultHost("127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void serve(String path, final String body) {
        server.createContext(path, ex -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(b);
            }
        });
    }

    @Test
    public void environmentSwitchFetchesBothLists() throws Exception {
        EnvironmentConfig.setEnvironment(app, EnvironmentConfig.localServerEnv);
        for (int i = 0; i < 100 && (BundleConfigManager.getBundleByName("rn_rms_mrn-mstore") == null
                || BundleManager.getBundleByName("rn_rms_mrn-mstore") == null); i++) {
            Thread.sleep(50);
        }
        Bundle legacy = BundleConfigManager.getBundleByName("rn_rms_mrn-mstore");
        assertNotNull(legacy);
        assertEquals("1.0.1", legacy.bundleVersion);
        assertEquals(1, BundleConfigManager.getBundlesByTag("b").size());
        assertTrue(new File(app.getFilesDir(), "mrn_60/bundle_config").isFile());
        assertEquals("2.0.0", BundleManager.getBundleByName("rn_rms_mrn-mstore").version);
        assertEquals(1, BundleManager.getBundlesByTag("x").size());
    }

    @Test
    public void dioCheckUsesStoredEnvironment() throws Exception {
        CommonPrefs.putString(app, "mrn-mrn_check_update_environment", EnvironmentConfig.localServerEnv);
        DioUpdateManager.getInstance().checkUpdate();
        for (int i = 0; i < 100 && BundleManager.getBundleByName("rn_rms_mrn-mstore") == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("2.0.0", BundleManager.getBundleByName("rn_rms_mrn-mstore").version);
    }
}
