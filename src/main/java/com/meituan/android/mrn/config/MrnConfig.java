/*
 * Holds the process-wide MRN setup in one lazily created instance. Startup code stores the pieces
 * the framework needs, such as settings, networking, conversion, location, MApi, package building
 * and module registration, and other code reads them back later. Every getter except
 * getConverterFactory returns the last value set, or null if nothing was set.
 */
package com.meituan.android.mrn.config;

import com.dianping.dataservice.mapi.MApiService;
import com.meituan.android.mrn.IMRNPackageBuilder;
import com.meituan.android.mrn.module.ModuleRegistry;
import com.meituan.android.mrn.utils.ConverterFactoryUtil;
import com.meituan.hotel.android.compat.geo.GeoService;
import com.sankuai.ng.retrofit2.Converter;
import com.sankuai.ng.retrofit2.raw.RawCall;

/**
 * 单例,保存了MRN所有的初始配置信息
 */
public final class MrnConfig {
    /**
     * This is volatile so that the double-checked lock in getInstance gives other threads a fully
     * constructed object.
     */
    private static volatile MrnConfig instance;

    private MRNConfig2 settings;
    private HeaderProvider headerProvider;
    private RawCall.Factory rawCallFactory;
    private Converter.Factory converterFactory;
    private GeoService geoProvider;
    private MApiService mapiService;
    private IMRNPackageBuilder packageBuilder;
    private ModuleRegistry moduleRegistry;

    private MrnConfig() {
    }

    /**
     * The unlocked null check skips the lock once the instance exists. The second check inside the
     * lock stops two racing threads from each creating an instance.
     */
    public static final MrnConfig getInstance() {
        if (instance == null) {
            synchronized (MrnConfig.class) {
                if (instance == null) {
                    instance = new MrnConfig();
                }
            }
        }

        return instance;
    }

    public void setSettings(MRNConfig2 setting){
        this.settings = setting;
    }

    public MRNConfig2 getSettings() {
        return settings;
    }

    public void setHeaderProvider(HeaderProvider headerProvider) {
        this.headerProvider = headerProvider;
    }

    public HeaderProvider getHeaderProvider() {
        return headerProvider;
    }

    public void setRawCallFactory(RawCall.Factory rawCallFactory) {
        this.rawCallFactory = rawCallFactory;
    }

    public RawCall.Factory getRawCallFactory() {
        return rawCallFactory;
    }

    public void setConverterFactory(Converter.Factory converterFactory) {
        this.converterFactory = converterFactory;
    }

    /**
     * When no factory has been set, the first call builds a default with ConverterFactoryUtil and
     * stores it. Later calls return that same object until setConverterFactory replaces it.
     */
    public Converter.Factory getConverterFactory() {
        if (converterFactory == null) {
            converterFactory = ConverterFactoryUtil.createDefault();
        }

        return converterFactory;
    }

    public void setGeoProvider(GeoService geoProvider) {
        this.geoProvider = geoProvider;
    }

    public GeoService getGeoProvider() {
        return geoProvider;
    }

    public void setMapiService (MApiService mapiService) {
        this.mapiService = mapiService;
    }

    public MApiService getMapiService() {
        return mapiService;
    }

    public void setPackageBuilder(IMRNPackageBuilder packageBuilder) {
        this.packageBuilder = packageBuilder;
    }

    public IMRNPackageBuilder getPackageBuilder() {
        return packageBuilder;
    }

    public void setModuleRegistry(ModuleRegistry moduleRegistry) {
        this.moduleRegistry = moduleRegistry;
    }

    public ModuleRegistry getModuleRegistry() {
        return moduleRegistry;
    }
}
