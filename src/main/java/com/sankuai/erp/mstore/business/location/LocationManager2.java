/*
 * Wraps the platform locator so callers get one location or null through a LocationCallback. init
 * must run first: it builds a network stack that carries UuidQueryInterceptor, creates the master
 * locator and loader factory, and then sets initialized. getLocationAnyWay checks that flag and
 * that a provider is on, then runs requestLocation inside an Rx observable on the main thread. The
 * loader listener accepts only certain locate types, retries up to three results, and hands the
 * outcome back through emitLocation, which completes after a single item. Accepted fixes are also
 * stored in LocalDataManager.
 */
package com.sankuai.erp.mstore.business.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.meituan.android.common.locate.LocateMode;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.MasterLocatorFactoryImpl;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.loader.LoadConfig;
import com.meituan.metrics.traffic.reflection.NVNetworkTrafficReflection;
import com.sankuai.erp.mstore.base.utils.AppUtils;
import com.sankuai.ng.retrofit2.callfactory.nvnetwork.NVNetworkCallFactory;
import com.sankuai.ng.common.log.Log2;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class LocationManager2 {
    private static final String tag = "LocationManager";
    private static LocationManager2 instance;
    /**
     * Holds the application context weakly; it is read when a loader is created and when providers
     * are checked.
     */
    private WeakReference<Context> contextRef;
    private LocationLoaderFactory loaderFactory;
    private boolean initialized = false;

    private LocationManager2() {

    }

    public synchronized static LocationManager2 getInstance() {
        // Lazily creates the one shared instance under the class lock.
        if (instance == null) {
            instance = new LocationManager2();
        }

        return instance;

    }

    public void init(Context context, String appKey) {
        Log2.info(tag, "init...");
        contextRef = new WeakReference<>(context.getApplicationContext());
        NVDefaultNetworkService.Builder builder = new NVDefaultNetworkService.Builder(context);
        NVNetworkTrafficReflection.hookBuilder(builder);
        // Every request the locator makes through this stack gets the device query parameters.
        builder.addInterceptor(new UuidQueryInterceptor(context));
        NVNetworkCallFactory networkCallFactory = NVNetworkCallFactory.create(builder.build());
        MasterLocator masterLocator = new MasterLocatorFactoryImpl()
                .createMasterLocator(context, networkCallFactory, appKey, 1);
        loaderFactory = new LocationLoaderFactory(masterLocator);
        // Set last, so getLocationAnyWay answers null until setup has finished.
        initialized = true;
    }

    public boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True when either the GPS or the network provider is enabled.
        return gpsProvider || networkProvider;
    }

    private void requestLocation(long timeout, LocationCallback callback) {
        Log2.info(tag, "getLocation...timeout : " + timeout);
        LoadConfig params = new LoadConfig();
        // A non-positive timeout becomes "5000", while 3000 passes through as "3000".
        params.set("locationTimeout", timeout > 0 ? String.valueOf(timeout) : "5000");
        Loader<MtLocation> mtLocationLoader = loaderFactory.createLocationLoader(contextRef.get(), LocateMode.Mode.instant, params);
        mtLocationLoader.registerListener(0, new Loader.OnLoadCompleteListener<MtLocation>() {
            // Counts rejected results for this one request, because each call registers its own
            // listener.
            int retryCount = 0;

            @Override
            public void onLoadComplete(Loader<MtLocation> loader, MtLocation location) {
                // Only locate types 0 and 9 count as a usable fix; anything else, including null,
                // is treated as a failed attempt.
                if (location != null && (location.getLocateType() == 0
                        || location.getLocateType() == 9)) {
                    // Stopping and unregistering first keeps later loader results from calling the
                    // callback again.
                    loader.stopLoading();
                    loader.unregisterListener(this);
                    callback.onResult(location);

                    LocalDataManager.getInstance(AppUtils.getApplication()).saveLocation(location.getLatitude(), location.getLongitude());

                    Bundle bundle = location.getExtras();
                    if (bundle != null) {
                        // City id and name come from the location extras and are saved only when
                        // extras exist.
                        LocalDataManager.getInstance(AppUtils.getApplication()).saveCityId(bundle.getLong("cityid_mt"));
                        LocalDataManager.getInstance(AppUtils.getApplication()).saveCityName(bundle.getString("city"));
                    }
                } else {
                    Log2.error(tag, "getLocation -> code : " + (location != null ? location.getLocateType() : "data is null"));
                    retryCount++;
                    // The third rejected result ends the request with null. For example, two null
                    // results followed by a type-0 fix still succeed.
                    if (retryCount == 3) { //重试3次
                        loader.stopLoading();
                        loader.unregisterListener(this);
                        callback.onResult(null);
                    }
                }
            }
        });
        mtLocationLoader.startLoading();
    }

    public void getLocationAnyWay(long timeout, boolean observeOnMainThread, LocationCallback callback) {
        // Returns null at once, without starting a loader, when init has not finished or no
        // provider is on.
        if (!initialized || !isLocationEnabled(contextRef.get())) {
            callback.onResult(null);
            return;
        }

        // The loader is created and started on the main thread. Delivery happens on the main
        // thread or on the io scheduler, as the caller chooses.
        Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            requestLocationForRx(timeout, subscriber);
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(observeOnMainThread ? AndroidSchedulers.mainThread() : rx.schedulers.Schedulers.io())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object location) {
                        onLocation((MtLocation) location);
                    }

                    @Override
                    public void onCompleted() {
                        Log2.info(tag, "getLocationAnyWay().onCompleted");
                    }

                    @Override
                    public void onError(Throwable error) {
                        Log2.info(tag, "getLocationAnyWay().onError", error);
                        // Any error in the stream is reported as a null location.
                        callback.onResult(null);
                    }

                    public void onLocation(MtLocation mtLocation) {
                        callback.onResult(mtLocation);
                    }
                });
    }

    private void requestLocationForRx(long timeout, Subscriber subscriber) {
        requestLocation(timeout, location -> {
            emitLocation(subscriber, location);
        });
    }

    private static void emitLocation(Subscriber subscriber, MtLocation location) {
        Log2.info(tag, "getLocationAnyWay...location : " + location);
        // onNext followed by onCompleted makes the stream emit exactly one location, possibly
        // null.
        subscriber.onNext(location);
        subscriber.onCompleted();
    }
}
