package com.sankuai.network.debug;

import android.app.Application;
import android.widget.EditText;

import com.sankuai.network.DomainConfig;
import com.sankuai.network.NetworkManager;
import com.sankuai.network.NetworkResourceIds;
import com.sankuai.network.debug.widget.DebugDomainItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The debug domain screen opens on its hard-coded (pinned) layout and view ids, shows each
 * service's domain from the DomainConfig and stores an edited domain back when it closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DebugDomainSelectActivityTest {

    @Test
    public void showsDomainsAndStoresTheEditOnClose() {
        DomainConfig config = NetworkManager.getInstance(RuntimeEnvironment.getApplication()).getDomainConfig();
        config.setPayDomain("http://pay.test.example");
        config.setMeituanDomain("http://www.test.example");

        ActivityController<DebugDomainSelectActivity> controller =
                Robolectric.buildActivity(DebugDomainSelectActivity.class).setup();
        DebugDomainSelectActivity activity = controller.get();
        DebugDomainItem pay = activity.findViewById(NetworkResourceIds.ViewIds.pay_item);
        DebugDomainItem meituan = activity.findViewById(NetworkResourceIds.ViewIds.meituan_item);
        assertEquals("http://pay.test.example", pay.getCurrentDomain());
        assertEquals("http://www.test.example", meituan.getCurrentDomain());

        ((EditText) pay.getChildAt(1)).setText("http://127.0.0.1:8080");
        controller.pause().stop().destroy();
        assertEquals("http://127.0.0.1:8080", config.getPayDomain());
        assertEquals("http://www.test.example", config.getMeituanDomain());
    }
}
