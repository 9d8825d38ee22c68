/*
 * Lets a user inspect and change the server domain used for each of fourteen request categories.
 * onCreate inflates debug_domain_select, fetches the DomainConfig from NetworkManager and hands
 * each category's current domain to its DebugDomainItem view. onDestroy reads every item's
 * getCurrentDomain back and stores it through the matching config setter. The config field carries
 * the same object between the two callbacks, so edits reach it only when the activity is
 * destroyed.
 */
package com.sankuai.network.debug;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Bundle;

import com.sankuai.network.DomainConfig;
import com.sankuai.network.NetworkManager;
import com.sankuai.network.NetworkResourceIds;
import com.sankuai.network.debug.widget.DebugDomainItem;

public class DebugDomainSelectActivity extends Activity {
    /**
     * Set in onCreate and read in onDestroy. It stays null until onCreate has run, and onDestroy
     * writes into this same instance rather than fetching a new one.
     */
    DomainConfig config;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below; otherwise they return null
        // and the following setDomain calls throw a NullPointerException.
        super.setContentView(NetworkResourceIds.LayoutIds.debug_domain_select);
        config = NetworkManager.getInstance(this).getDomainConfig();
        ((DebugDomainItem) findViewById(NetworkResourceIds.ViewIds.api_item)).setDomain(config.getApiDomain());
        ((DebugDomainItem) findViewById(NetworkResourceIds.ViewIds.mapi_item)).setDomain(config.getMapiDomain());
        ((DebugDomainItem) findViewById(NetworkResourceIds.ViewIds.booking_item)).setDomain(config.getBookingDomain());
        ((DebugDomainItem) findViewById(NetworkResourceIds.ViewIds.tuan_item)).setDomain(config.getTuanDomain());
        ((DebugDomainItem) findViewById(NetworkResourceIds.ViewIds.pay_item)).setDomain(config.getPayDomain());
        ((DebugDomainItem) findViewById(NetworkResourceIds.ViewIds.movie_item)).setDomain(config.getMovieDomain());
        ((DebugDomainItem) findViewById(NetworkResourceIds.ViewIds.membercard_item)).setDomain(config.getMembercardDomain());
        ((DebugDomainItem) findViewById(NetworkResourceIds.ViewIds.takeaway_item)).setDomain(config.getTakeawayDomain());
        ((DebugDomainItem) findViewById(NetworkResourceIds.ViewIds.huihui_item)).setDomain(config.getHuihuiDomain());
        ((DebugDomainItem) findViewById(NetworkResourceIds.ViewIds.beauty_item)).setDomain(config.getBeautyDomain());
        ((DebugDomainItem) findViewById(NetworkResourceIds.ViewIds.locate_item)).setDomain(config.getLocateDomain());
        ((DebugDomainItem) findViewById(NetworkResourceIds.ViewIds.config_item)).setDomain(config.getConfigDomain());
        ((DebugDomainItem) findViewById(NetworkResourceIds.ViewIds.ga_item)).setDomain(config.getGaDomain());
        ((DebugDomainItem) findViewById(NetworkResourceIds.ViewIds.meituan_item)).setDomain(config.getMeituanDomain());
    }

    /**
     * Scans every running service, passing Integer.MAX_VALUE so the list is not truncated, and
     * matches on the fully qualified class name. It returns false when no entry matches or the
     * list is empty.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Copies each item's current selection back into config, in the same order as onCreate.
        config.setApiDomain(((DebugDomainItem) findViewById(NetworkResourceIds.ViewIds.api_item)).getCurrentDomain());
        config.setMapiDomain(((DebugDomainItem) findViewById(NetworkResourceIds.ViewIds.mapi_item)).getCurrentDomain());
        config.setBookingDomain(((DebugDomainItem) findViewById(NetworkResourceIds.ViewIds.booking_item)).getCurrentDomain());
        config.setTuanDomain(((DebugDomainItem) findViewById(NetworkResourceIds.ViewIds.tuan_item)).getCurrentDomain());
        config.setPayDomain(((DebugDomainItem) findViewById(NetworkResourceIds.ViewIds.pay_item)).getCurrentDomain());
        config.setMovieDomain(((DebugDomainItem) findViewById(NetworkResourceIds.ViewIds.movie_item)).getCurrentDomain());
        config.setMembercardDomain(((DebugDomainItem) findViewById(NetworkResourceIds.ViewIds.membercard_item)).getCurrentDomain());
        config.setTakeawayDomain(((DebugDomainItem) findViewById(NetworkResourceIds.ViewIds.takeaway_item)).getCurrentDomain());
        config.setHuihuiDomain(((DebugDomainItem) findViewById(NetworkResourceIds.ViewIds.huihui_item)).getCurrentDomain());
        config.setBeautyDomain(((DebugDomainItem) findViewById(NetworkResourceIds.ViewIds.beauty_item)).getCurrentDomain());
        config.setLocateDomain(((DebugDomainItem) findViewById(NetworkResourceIds.ViewIds.locate_item)).getCurrentDomain());
        config.setConfigDomain(((DebugDomainItem) findViewById(NetworkResourceIds.ViewIds.config_item)).getCurrentDomain());
        config.setGaDomain(((DebugDomainItem) findViewById(NetworkResourceIds.ViewIds.ga_item)).getCurrentDomain());
        config.setMeituanDomain(((DebugDomainItem) findViewById(NetworkResourceIds.ViewIds.meituan_item)).getCurrentDomain());
    }
}
