package com.sankuai.erp.mstore.init;

import com.meituan.android.mrn.engine.MRNInitializer;
import com.sankuai.erp.mstore.api.ApiConfig;
import com.sankuai.erp.mstore.base.net.ApiServiceManager;
import com.sankuai.erp.mstore.base.net.retrofit.RetrofitServiceCreator;
import com.sankuai.erp.mstore.base.utils.AppUtils;
import com.sankuai.erp.mstore.business.mrn.config.MStoreCityControl;
import com.sankuai.erp.mstore.business.mrn.config.MrnConfigProvider;
import com.sankuai.erp.mstore.business.mrn.network.interceptor.MrnNetRequestInterceptor;

import kotlin.Metadata;

@Metadata(k = 1, mv = {1, 1, 16}, bv = {1, 0, 3}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u0003\u001a\u00020\u0004J\u0006\u0010\u0005\u001a\u00020\u0004\u00a8\u0006\u0006", d2 = {"Lcom/sankuai/erp/mstore/init/Register;", "", "()V", "initMrn", "", "initNetwork", "mstore-2.4.102_release"})
public final class AppInitializer2 {
	public static final AppInitializer2 INSTANCE = new AppInitializer2();

	private AppInitializer2() {
	}

	public final void initNetwork() {
		ApiServiceManager.register("mstoreAPI", new RetrofitServiceCreator(new ApiConfig()));
	}

	public final void initMrn() {
		ApiConfig apiConfig = new ApiConfig();
		MRNInitializer.with(AppUtils.getApplication())
				.setConfig(new MrnConfigProvider())
				.setGeoService(new MStoreCityControl())
				.setCallFactory(apiConfig.createCallFactory())
				.setModuleRegistry(new MrnNetRequestInterceptor(apiConfig))
				.start();
	}
}
