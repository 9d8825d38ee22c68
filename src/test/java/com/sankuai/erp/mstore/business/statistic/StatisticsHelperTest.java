package com.sankuai.erp.mstore.business.statistic;

import android.app.Application;

import com.sankuai.erp.mstore.business.location.LocalDataManager;
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;
import com.sankuai.erp.mstore.StubServerRule;
import com.sankuai.erp.mstore.home.mine.About;
import com.sankuai.erp.mstore.init.AppInitializer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Statistics: after the app's start-up tasks (LXInit), a page's event is recorded with the app's environment (device uuid, channel, last location). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StatisticsHelperTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aboutPageEventCarriesTheAppsEnvironment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.startInitTask();
        LocalDataManager.getInstance(app).saveLocation(31.2, 121.5);

        Robolectric.buildActivity(About.class).setup();

        JSONObject event = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Statistics")) {
            JSONObject logged = new JSONObject(item.msg);
            if ("b_eco_6n66txp7_mv".equals(logged.optString("val_bid"))) {
                event = logged;
            }
        }
        assertNotNull(event);
        assertEquals("MV", event.getString("nm"));
        assertEquals("c_eco_mek24x9h", event.getString("val_cid"));
        JSONObject env = event.getJSONObject("env");
        assertEquals(RuntimeEnv.ins().getDeviceUuid(), env.getString("uuid"));
        assertEquals(RuntimeEnv.ins().getChannel(), env.getString("ch"));
        assertEquals("31.2", env.getString("lat"));
        assertEquals("121.5", env.getString("lng"));
    }
}
