/*
 * Single shared instance with two setup steps: initNetwork registers a Retrofit-based service
 * creator under the name mstoreAPI, which is the same name AccountApiService declares in its
 * @ApiEndpoint. initMrn configures and starts the MRN engine.
 */
package com.sankuai.erp.mstore.init;

import com.meituan.android.mrn.engine.MRNInitializer;
import com.sankuai.erp.mstore.api.ApiConfig;
import com.sankuai.erp.mstore.base.net.ApiServiceManager;
import com.sankuai.erp.mstore.base.net.retrofit.RetrofitServiceCreator;
import com.sankuai.erp.mstore.base.utils.AppUtils;
import com.sankuai.erp.mstore.business.mrn.config.MStoreCityControl;
import com.sankuai.erp.mstore.business.mrn.config.MrnConfigProvider;
import com.sankuai.erp.mstore.business.mrn.network.interceptor.MrnNetRequestInterceptor;


public final class AppInitializer2 {
	public static final AppInitializer2 INSTANCE = new AppInitializer2();

	private AppInitializer2() {
	}

	public final void initNetwork() {
		ApiServiceManager.register("mstoreAPI", new RetrofitServiceCreator(new ApiConfig()));
	}

	public final void initMrn() {
		ApiConfig apiConfig = new ApiConfig();
		// Each method builds its own ApiConfig, so here the call factory and the request
		// interceptor share one instance, separate from the one initNetwork registered.
		MRNInitializer.with(AppUtils.getApplication())
				.setConfig(new MrnConfigProvider())
				.setGeoService(new MStoreCityControl())
				.setCallFactory(apiConfig.createCallFactory())
				.setModuleRegistry(new MrnNetRequestInterceptor(apiConfig))
				.start();
	}
}
