package com.meituan.android.mrn.dioupdate;

import android.content.Context;

import com.meituan.android.mrn.config.HeaderProviders;
import com.meituan.android.mrn.config.MRNConfig2;
import com.meituan.android.mrn.config.MrnConfig;
import com.meituan.android.mrn.config.RawCallFactories;
import com.meituan.android.mrn.engine.EnvironmentConfig;
import com.meituan.android.mrn.utils.MRNErrorLogger;
import com.meituan.android.singleton.AppContextHolder;
import com.meituan.hotel.android.compat.geo.GeoService;
import com.sankuai.ng.retrofit2.Retrofit;
import com.sankuai.ng.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Asks the bundle server (EnvironmentConfig's) which bundles to have and keeps its answer in
 * BundleManager.
 */
public class DioUpdateManager {
    private static final String MRN_VERSION = "0.60.5";
    private static final DioUpdateManager INSTANCE = new DioUpdateManager();

    public static DioUpdateManager getInstance() {
        return INSTANCE;
    }

    /**
     * The check API against the environment's server, built anew so a changed environment counts.
     */
    public IMRNCheckUpdate getApi() {
        Context context = AppContextHolder.getContext();
        return new Retrofit.Builder()
                .baseUrl(EnvironmentConfig.getBaseUrl(context) + EnvironmentConfig.getPathPrefix(context))
                .callFactory(RawCallFactories.createRawCallFactory(context))
                .addConverterFactory(MrnConfig.getInstance().getConverterFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(IMRNCheckUpdate.class);
    }

    /**
     * Runs the check in the background; its bundle list replaces BundleManager's.
     */
    public void checkUpdate() {
        MRNConfig2 config = MrnConfig.getInstance().getSettings();
        GeoService geo = MrnConfig.getInstance().getGeoProvider();
        Map<String, String> headers = HeaderProviders.getHeaderProvider().getHeaders();
        Map<String, String> query = headers == null ? new HashMap<String, String>() : new HashMap<>(headers);
        MRNCheckUpdateRequest request = new MRNCheckUpdateRequest("Android",
                config != null ? config.getChannel() : "",
                config != null ? String.valueOf(config.getAppVersion()) : "", "",
                config != null ? config.getAppKey() : "", MRN_VERSION,
                config != null && config.getUserId() != null ? config.getUserId() : "", null, null);
        getApi().checkUpdate(geo != null ? geo.getCityId() : 0, query, request)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<MRNCheckUpdateResponse>() {
                    @Override
                    public void call(MRNCheckUpdateResponse response) {
                        if (response != null && response.body != null) {
                            BundleManager.setBundles(response.body.bundles);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MRNErrorLogger.log("[DioUpdateManager@checkUpdate]", throwable);
                    }
                });
    }
}
