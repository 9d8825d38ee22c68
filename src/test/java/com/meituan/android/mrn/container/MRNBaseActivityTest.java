package com.meituan.android.mrn.container;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The container reads the page's bundle, module and launch options from its uri; without an
 * installed bundle it starts no React instance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MRNBaseActivityTest {

    public static class Host extends MRNBaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void routeWithoutInstalledBundle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Host.class)
                .setData(Uri.parse("erpmstore://erp.example/mrn?mrn_biz=rms&mrn_entry=mrn-mstore&mrn_component=home&a=1"));
        Host host = Robolectric.buildActivity(Host.class, intent).setup().get();
        assertEquals("rn_rms_mrn-mstore", host.getBundleName());
        assertEquals("home", host.getModuleName());
        assertEquals("1", host.getLaunchOptions().getString("a"));
        assertFalse(host.isBundleLoaded());
        assertNull(host.getReactRootView());
    }
}
