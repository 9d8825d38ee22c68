package com.meituan.android.mrn.engine;

import android.app.Application;

import com.meituan.android.mrn.config.MRNConfig2;
import com.meituan.android.mrn.config.MrnConfig;
import com.meituan.android.mrn.module.ModuleRegistry;
import com.meituan.hotel.android.compat.geo.GeoService;
import com.meituan.android.singleton.AppContextHolder;
import com.sankuai.ng.retrofit2.raw.RawCall;

/**
 * Sets MRN up from the host app's start: MRNInitializer.with(app).setConfig(..)....start() puts
 * the given settings into MrnConfig, where the container and MRN's modules read them.
 */
public class MRNInitializer {
    private final Application application;
    private MRNConfig2 config;
    private GeoService geoService;
    private RawCall.Factory callFactory;
    private ModuleRegistry moduleRegistry;

    private MRNInitializer(Application application) {
        this.application = application;
    }

    public static MRNInitializer with(Application application) {
        return new MRNInitializer(application);
    }

    public MRNInitializer setConfig(MRNConfig2 config) {
        this.config = config;
        return this;
    }

    public MRNInitializer setGeoService(GeoService geoService) {
        this.geoService = geoService;
        return this;
    }

    public MRNInitializer setCallFactory(RawCall.Factory callFactory) {
        this.callFactory = callFactory;
        return this;
    }

    public MRNInitializer setModuleRegistry(ModuleRegistry moduleRegistry) {
        this.moduleRegistry = moduleRegistry;
        return this;
    }

    /**
     * Settings left unset keep what MrnConfig already has; without a package builder the engine's
     * DefaultPackageBuilder supplies MRN's own packages.
     */
    public void start() {
        if (AppContextHolder.getApplication() == null) {
            AppContextHolder.setApplication(application);
        }
        MrnConfig mrnConfig = MrnConfig.getInstance();
        if (config != null) {
            mrnConfig.setSettings(config);
        }
        if (geoService != null) {
            mrnConfig.setGeoProvider(geoService);
        }
        if (callFactory != null) {
            mrnConfig.setRawCallFactory(callFactory);
        }
        if (moduleRegistry != null) {
            mrnConfig.setModuleRegistry(moduleRegistry);
        }
        if (mrnConfig.getPackageBuilder() == null) {
            mrnConfig.setPackageBuilder(new DefaultPackageBuilder());
        }
    }
}
