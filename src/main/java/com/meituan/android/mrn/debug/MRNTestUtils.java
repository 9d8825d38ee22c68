/*
 * Gets a given bundle version ready for debug loading. loadBundle uses the installed bundle when
 * it is valid and otherwise calls downloadBundle. downloadBundle asks fetchBundleList for the
 * server's versions of the bundle, picks the exact version, downloads it through BundleDownloader
 * with DebugBundleUpdater as storage, and emits the bundle the manager then holds. loadBundle
 * locks whichever bundle it gets before emitting it. The network and download steps are subscribed
 * on the io scheduler. A missing version, a failed download or a failed lock reaches the
 * subscriber as onError.
 */
package com.meituan.android.mrn.debug;

import android.content.res.Resources;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.singleton.AppContextHolder;
import com.meituan.android.mrn.config.MrnConfig;
import com.meituan.android.mrn.dioupdate.BundleDownloader;
import com.meituan.android.mrn.dioupdate.ResponseBundle;
import com.meituan.android.mrn.dioupdate.UpdateCallback;
import com.meituan.android.mrn.engine.EnvironmentConfig;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNBundleUtils;
import com.meituan.android.mrn.utils.CallFactoryProvider;
import com.meituan.android.mrn.utils.ConverterFactories;
import com.sankuai.ng.retrofit2.Retrofit;
import com.sankuai.ng.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.POST;
import retrofit2.http.Query;
import com.sankuai.ng.retrofit2.raw.RawCall;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class MRNTestUtils {
    public static Observable<MRNBundle> loadBundle(final String bundleName, final String version, final String host) {
        final MRNBundle bundle = MRNBundleManager.sharedInstance().getBundle(bundleName, version);
        // The local bundle is looked up once, when loadBundle is called, not when the observable
        // is subscribed.
        return (!MRNBundleUtils.isBundleValid(bundle) ? downloadBundle(bundleName, version, host) : Observable.just(bundle)).map(
                (Func1<MRNBundle, MRNBundle>) bundle1 -> {
                    try {
                        // Any exception from locking is rethrown as a RuntimeException so it
                        // reaches onError.
                        MRNBundleManager.sharedInstance().lockSpecifiedBundle(bundle1.name, bundle1.version, true);
                    } catch (Exception e) {
                        throw new RuntimeException(e.getMessage(), e);
                    }
                    return bundle1;
                }
        );
    }

    public static Observable<MRNBundle> downloadBundle(final String bundleName, final String version, final String host) {
        return fetchBundleList(bundleName, host)
                .map(new Func1<List<ResponseBundle>, ResponseBundle>() {
                    @Override
                    public ResponseBundle call(final List<ResponseBundle> responseBundles) {
                        // A null list is treated as empty, so it ends in the not-found error
                        // below.
                        for (ResponseBundle b : responseBundles != null ? responseBundles : new ArrayList<ResponseBundle>()) {
                            // The first entry whose version equals the requested one is used;
                            // later entries are ignored.
                            if (b.version.equals(version)) {
                                return b;
                            }
                        }
                        // The message names the host, or the environment name when the host is
                        // empty, which is the same value fetchBundleList fell back to.
                        throw new Resources.NotFoundException(String.format("%s(%s) is not found from server \"%s\"!",
                                bundleName, version,
                                TextUtils.isEmpty(host) ? EnvironmentConfig.getEnvironment(AppContextHolder.getContext()) : host));
                    }
                })
                .flatMap(new Func1<ResponseBundle, Observable<MRNBundle>>() {
                    @Override
                    public Observable<MRNBundle> call(final ResponseBundle bundle) {
                        return Observable.create(new Observable.OnSubscribe<MRNBundle>() {
                            @Override
                            public void call(final Subscriber<? super MRNBundle> subscriber) {
                                // A new downloader is made for each subscription, with
                                // DebugBundleUpdater answering its storage questions.
                                BundleDownloader downloader = new BundleDownloader(AppContextHolder.getContext(),
                                        new DebugBundleUpdater());
                                downloader.download(bundle, true,
                                        new UpdateCallback() {
                                            @Override
                                            public void handleError(@NonNull UpdateResult result) {
                                                subscriber.onError(result.error);
                                            }

                                            @Override
                                            public void handleSuccess(@NonNull BundleUpdateInfo info) {
                                                // The bundle is read back from the manager instead
                                                // of being taken from the callback info; if it is
                                                // missing even after success, that is reported as an
                                                // error.
                                                MRNBundle b = MRNBundleManager.sharedInstance().getBundle(bundle.name, bundle.version);
                                                if (b == null) {
                                                    subscriber.onError(new RuntimeException("downloadSpecifiedBundle fail: the bundle is null"));
                                                } else {
                                                    subscriber.onNext(b);
                                                    subscriber.onCompleted();
                                                }
                                            }

                                            @Override
                                            public void handleDiff(@NonNull BundleDiffInfo info) {
                                                // nothing needed.
                                            }
                                        });
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    public static Observable<List<ResponseBundle>> fetchBundleList(final String bundleName, String host) {
        // An empty host falls back to the environment name, which then goes through the same
        // switch as an explicit host.
        if (TextUtils.isEmpty(host)) {
            host = EnvironmentConfig.getEnvironment(AppContextHolder.getContext());
        }
        String baseUrl = host;
        // "test" and "product", in any case, map to fixed server addresses; any other value is
        // used as the base URL unchanged.
        switch (host.toLowerCase()) {
            case "test":
                baseUrl = "https://ddapi.fe.test.example/";
                break;
            case "product":
                baseUrl = "https://dd.example/";
                break;
            default:
                break;
        }
        RawCall.Factory callFactory = CallFactoryProvider.getCallFactory();
        // A new client is built for each call; the request body carries the app version, channel,
        // app name, platform "Android" and MRN version from the settings, and the bundle name is
        // sent as a query parameter.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callFactory(callFactory)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(ConverterFactories.getConverterFactory())
                .build()
                .create(IMRNDevDownloadBundle.class)
                .bundle(new MRNBundleInfoRequest(
                        MrnConfig.getInstance().getSettings().getAppVersion(),
                        MrnConfig.getInstance().getSettings().getChannel(),
                        MrnConfig.getInstance().getSettings().getAppName(),
                        "Android",
                        MrnConfig.getInstance().getSettings().getMrnVersion()), bundleName)
                .map(new Func1<MRNBundleInfoResponse, List<ResponseBundle>>() {
                    @Override
                    public List<ResponseBundle> call(MRNBundleInfoResponse bundleInfoResponse) {
                        if (bundleInfoResponse.body.bundles == null) {
                            // Returning null here is handled by downloadBundle as an empty list,
                            // which ends in the version-not-found error.
                            return null;
                        }

                        List<ResponseBundle> responseBundles = new ArrayList<>();
                        for (MixedResponseBundle b : bundleInfoResponse.body.bundles) {
                            // Each server entry, together with its meta entries, is converted into
                            // the downloader's ResponseBundle form.
                            ResponseBundle responseBundle = b.toResponseBundle();
                            responseBundles.add(responseBundle);
                        }
                        return responseBundles;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Only used to create the Retrofit service in fetchBundleList.
     */
    private interface IMRNDevDownloadBundle {
        @POST("/config/mrn/bundle")
        Observable<MRNBundleInfoResponse> bundle(@retrofit2.http.Body MRNBundleInfoRequest data,
                @Query("bundleName") String bundleName);
    }

    @Keep
    public static class MRNBundleInfoRequest {
        @SerializedName("app_version")
        public int appVersion;

        public String channel;

        public String app;

        public String platform;

        @SerializedName("mrn_version")
        public String mrnVersion;

        public MRNBundleInfoRequest(final int appVersion, final String channel, final String app, final String platform, final String mrnVersion) {
            this.appVersion = appVersion;
            this.channel = channel;
            this.app = app;
            this.platform = platform;
            this.mrnVersion = mrnVersion;
        }
    }

    @Keep
    public static class MRNBundleInfoResponse {
        @Keep
        public static class Body {
            public List<MixedResponseBundle> bundles;
        }

        public int code;

        public Body body;
    }

    @Keep
    public static class MixedResponseBundle {
        public String version;

        public String bundleName;

        public String dioUrl;

        public String dioMD5;

        public String dioZipMD5;

        public String tags;

        public List<MixedResponseBundle> meta;

        public ResponseBundle toResponseBundle() {
            ResponseBundle responseBundle = new ResponseBundle();
            // id and diff are left null, and all the other fields are copied directly from the
            // server values.
            responseBundle.id = null;
            responseBundle.name = this.bundleName;
            responseBundle.version = this.version;
            responseBundle.url = this.dioUrl;
            responseBundle.md5 = this.dioMD5;
            responseBundle.zipMd5 = this.dioZipMD5;
            responseBundle.tags = this.tags;
            responseBundle.diff = null;

            // Meta entries are converted recursively; a null meta leaves the ResponseBundle's meta
            // at its default.
            if (this.meta != null) {
                List<ResponseBundle> metaBundles = new ArrayList<>();
                for (MixedResponseBundle b : this.meta) {
                    metaBundles.add(b.toResponseBundle());
                }

                responseBundle.meta = metaBundles;
            }

            return responseBundle;
        }
    }
}
