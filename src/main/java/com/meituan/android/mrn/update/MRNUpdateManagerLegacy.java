package com.meituan.android.mrn.update;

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

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The legacy bundle update check: asks the bundle server for the bundle list and hands it to
 * BundleConfigManager, which keeps it in memory and in its file.
 */
@Deprecated
public class MRNUpdateManagerLegacy {
    private static final String MRN_VERSION = "0.60.5";
    private static final MRNUpdateManagerLegacy INSTANCE = new MRNUpdateManagerLegacy();

    public static MRNUpdateManagerLegacy getInstance() {
        return INSTANCE;
    }

    public interface ICheckUpdate {
        @POST("config/mrn/checkList")
        Observable<MRNCheckUpdateResponse> checkUpdate(
                @Query("ci") long cityId,
                @QueryMap Map<String, String> queryMap,
                @Body MRNCheckUpdateRequest request
        );
    }

    public ICheckUpdate getApi() {
        Context context = AppContextHolder.getContext();
        return new Retrofit.Builder()
                .baseUrl(EnvironmentConfig.getBaseUrl(context) + EnvironmentConfig.getPathPrefix(context))
                .callFactory(RawCallFactories.createRawCallFactory(context))
                .addConverterFactory(MrnConfig.getInstance().getConverterFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ICheckUpdate.class);
    }

    /**
     * Runs the check in the background; its bundle list replaces BundleConfigManager's.
     */
    public void checkUpdate() {
        final Context context = AppContextHolder.getContext();
        MRNConfig2 config = MrnConfig.getInstance().getSettings();
        GeoService geo = MrnConfig.getInstance().getGeoProvider();
        Map<String, String> headers = HeaderProviders.getHeaderProvider().getHeaders();
        Map<String, String> query = headers == null ? new HashMap<String, String>() : new HashMap<>(headers);
        MRNCheckUpdateRequest request = new MRNCheckUpdateRequest("Android",
                config != null ? config.getChannel() : "",
                config != null ? String.valueOf(config.getAppVersion()) : "", "",
                config != null ? config.getAppKey() : "", MRN_VERSION,
                config != null && config.getUserId() != null ? config.getUserId() : "", null);
        getApi().checkUpdate(geo != null ? geo.getCityId() : 0, query, request)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<MRNCheckUpdateResponse>() {
                    @Override
                    public void call(MRNCheckUpdateResponse response) {
                        if (response != null && response.body != null) {
                            BundleConfigManager.updateBundles(response.body.bundles, context, false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MRNErrorLogger.log("[MRNUpdateManagerLegacy@checkUpdate]", throwable);
                    }
                });
    }
}
