/*
 * On the first get(), builds one LastLocationListener on the master locator that copies each
 * location fix into shared app state before handing it on. Each fix updates the statistics
 * environment, the shared AnalyseUserInfo and the MainBoardInfo singleton, and then the base
 * listener handles it. Builds of the internal-test brand also wire CustomLocationHelper to the
 * same locator.
 */
package com.meituan.android.singleton;

import android.os.Bundle;

import com.dianping.mainboard.MainBoardInfo;
import com.meituan.android.base.BaseAppInfo;
import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.statistics.Statistics;
import com.sankuai.android.spawn.locate.LastLocationListener;
import com.sankuai.meituan.dev.customLocation.CustomLocationHelper;

public class LocationListenerProvider {
    private static final LazyValue<LastLocationListener> holder = new LazyValue<LastLocationListener>() {
        @Override
        protected LastLocationListener create() {
            return createListener();
        }

        protected LastLocationListener createListener() {
            LastLocationListener listener = new LastLocationListener(LocatorConfig.getMasterLocator()) {
                @Override
                public boolean onLocationGot(LocationInfo locationInfo) {
                    // In internal-test builds, an enabled custom location makes the callback
                    // return true at once, skipping every update and the base handler; otherwise
                    // the helper is disabled before the real fix is processed.
                    if ("meituaninternaltest".equals(BaseAppInfo.brand)) {
                        if (CustomLocationHelper.isEnabled()) {
                            return true;
                        }
                        CustomLocationHelper.disable();
                    }
                    if (locationInfo.location != null) {
                        Statistics.getChannel(null).updateEnvironment("lat", String.valueOf(
                                locationInfo.location.getLatitude()));
                        Statistics.getChannel(null).updateEnvironment("lng", String.valueOf(
                                locationInfo.location.getLongitude()));
                    }
                    // Runs even when the fix has no location, so AnalyseUserInfo.location is
                    // cleared and MainBoardInfo gets 0.0 coordinates in that case.
                    AnalyseProvider.get().location = locationInfo.location;
                    MainBoardInfo mainboardInfo = MainBoardInfo.getInstance();
                    mainboardInfo.setLatitude(locationInfo.location != null ? locationInfo.location.getLatitude() : 0.0);
                    mainboardInfo.setLongitude(locationInfo.location != null ? locationInfo.location.getLongitude() : 0.0);
                    mainboardInfo.setLocation(locationInfo.location);

                    if (locationInfo.location != null) {
                        // Extras are read only when present, and getDouble gives 0.0 for a missing
                        // gpslat or gpslng key.
                        Bundle bundle = locationInfo.location.getExtras();
                        if (bundle != null) {
                            mainboardInfo.setGpsLatitude(bundle.getDouble("gpslat"));
                            mainboardInfo.setGpsLongitude(bundle.getDouble("gpslng"));
                        }
                    }
                    return super.onLocationGot(locationInfo);
                }
            };
            // The helper is set up with the same MasterLocator instance that LocatorConfig returns
            // from its own lazy holder.
            if ("meituaninternaltest".equals(BaseAppInfo.brand)) {
                CustomLocationHelper.init(AppContextHolder.getContext(), LocatorConfig.getMasterLocator());
            }
            return listener;
        }
    };

    public static LastLocationListener get() {
        return holder.get();
    }
}
