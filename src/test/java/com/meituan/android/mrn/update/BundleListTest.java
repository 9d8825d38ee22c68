package com.meituan.android.mrn.update;

import android.app.Application;

import com.meituan.android.mrn.common.CommonPrefs;
import com.meituan.android.mrn.debug.DebugHostConfig;
import com.meituan.android.mrn.dioupdate.BundleManager;
import com.meituan.android.mrn.dioupdate.DioUpdateManager;
import com.meituan.android.mrn.engine.EnvironmentConfig;
import com.meituan.android.singleton.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The bundle update checks read the bundle list the stand-in server serves (the "localServer"
 * environment at DebugHostConfig's host) into BundleConfigManager (saved to its file) and
 * BundleManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BundleListTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.setApplication(app);
        server = new StubServer(0).start();
        server.data.publishBundle("rn_rms_mrn-mstore", "1.0.1", "a;b");
        DebugHostConfig.instance.setDefaultHost(server.url().substring("http://".length()));
    }

    @After
    public void tearDown() {
        server.stop();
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
        assertEquals("1.0.1", BundleManager.getBundleByName("rn_rms_mrn-mstore").version);
        assertEquals(1, BundleManager.getBundlesByTag("a").size());
    }

    @Test
    public void dioCheckUsesStoredEnvironment() throws Exception {
        CommonPrefs.putString(app, "mrn-mrn_check_update_environment", EnvironmentConfig.localServerEnv);
        DioUpdateManager.getInstance().checkUpdate();
        for (int i = 0; i < 100 && BundleManager.getBundleByName("rn_rms_mrn-mstore") == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("1.0.1", BundleManager.getBundleByName("rn_rms_mrn-mstore").version);
    }
}
