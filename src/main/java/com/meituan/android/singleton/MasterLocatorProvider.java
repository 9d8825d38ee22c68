/*
 * Provides one LocateMode that runs location loads on the master locator and reports each result.
 * DelegatingLocator fills in default params and creates a LocationLoader for each request. The
 * loader times the load from onStartLoading to delivery, saves the location, sends a success or
 * error report through LocateReporter, and then delivers it. The shared LastLocationListener is
 * passed down so that internal-test builds can replace the delivered location.
 */
package com.meituan.android.singleton;

import android.content.Context;
import android.location.Location;

import com.meituan.android.base.BaseAppInfo;
import com.meituan.android.common.locate.LocateMode;
import com.meituan.android.common.locate.LocateParams;
import com.meituan.android.common.locate.LocatorBase;
import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.loader.DefaultLoadCallback;
import com.meituan.android.common.locate.loader.LoadCallback;
import com.meituan.android.common.locate.loader.LocateParamsImpl;
import com.meituan.android.common.locate.loader.LocationLoaderBase;
import com.sankuai.android.spawn.locate.LastLocationListener;
import com.sankuai.android.spawn.utils.LocationUtils;
import com.sankuai.meituan.dev.customLocation.CustomLocationHelper;

public class MasterLocatorProvider {
    private static final LazyValue<LocateMode> holder = new LazyValue<LocateMode>() {
        @Override
        protected LocateMode create() {
            return createLocateMode();
        }

        protected LocateMode createLocateMode() {
            return new DelegatingLocator(LocatorConfig.getMasterLocator(), LocationListenerProvider.get());
        }
    };

    public static LocateMode get() {
        return holder.get();
    }

    /**
     * Each loader keeps its own start time, so each request is timed from its own onStartLoading.
     */
    static class LocationLoader extends LocationLoaderBase {
        private long startTimeMillis;
        private LastLocationListener locateListener;

        public LocationLoader(Context context, MasterLocator locator, LoadCallback callback,
                              LastLocationListener locateListener) {
            super(context, locator, callback);
            this.locateListener = locateListener;
        }

        @Override
        protected void onStartLoading() {
            startTimeMillis = System.currentTimeMillis();
            super.onStartLoading();
        }

        /**
         * Saving and reporting use the location the locator returned, while the caller receives
         * the possibly substituted one. A null location is reported as an error with the elapsed
         * milliseconds; for example, 12000 ms also adds a timeout entry.
         */
        @Override
        public void deliverLocation(Location location) {
            // Internal test builds may substitute a custom location for the real one
            Location deliveredLocation = "meituaninternaltest".equals(BaseAppInfo.brand)
                    && CustomLocationHelper.isEnabled() ? locateListener.getLocation() : location;
            LocationUtils.saveLocation(location);
            if (location != null) {
                LocateReporter.reportLocateSuccess(location, System.currentTimeMillis() - startTimeMillis);
            } else {
                LocateReporter.reportLocateError(System.currentTimeMillis() - startTimeMillis);
            }
            super.deliverLocation(deliveredLocation);
        }

        /**
         * A generic result is cast to Location and sent down the same path, so a result that is
         * not a Location throws ClassCastException.
         */
        @Override
        public void deliverResult(Object result) {
            this.deliverLocation((Location) result);
        }
    }

    static class DelegatingLocator extends LocatorBase {
        private LastLocationListener locateListener;

        public DelegatingLocator(MasterLocator locator, LastLocationListener locateListener) {
            super(locator);
            this.locateListener = locateListener;
        }

        /**
         * When no params are passed, a new LocateParamsImpl with a 15000 ms locationTimeout is
         * used; params that are passed are used as given. The loader gets the application context,
         * not the caller's context.
         */
        @Override
        protected LocationLoaderBase createLoader(Context context, MasterLocator locator,
                                                  DefaultLoadCallback callback, LocateParams params) {
            LocateParams params1 = params;
            if (params == null) {
                params1 = new LocateParamsImpl();
                params1.put("locationTimeout", "15000");
            }
            callback.setParams(params1);
            return new LocationLoader(context.getApplicationContext(), locator, callback, locateListener);
        }
    }
}
