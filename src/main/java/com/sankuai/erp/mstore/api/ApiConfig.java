/*
 * Supplies the API client's network setup: its base URL and two interceptor lists, both read from
 * the RuntimeEnv singleton.
 */
package com.sankuai.erp.mstore.api;

import android.content.Context;

import com.sankuai.ng.common.network.interceptor.CandyInterceptor;
import com.sankuai.erp.mstore.base.net.config.BaseServiceConfig;
import com.sankuai.erp.mstore.base.utils.AppUtils;
import com.sankuai.erp.mstore.business.network.interceptor.CommonHeaderInterceptor;
import com.sankuai.erp.mstore.business.network.interceptor.CookieInterceptor;
import com.sankuai.erp.mstore.business.network.interceptor.NetworkCheckInterceptor;
import com.sankuai.erp.mstore.business.network.interceptor.PassThroughInterceptor;
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;
import com.sankuai.ng.retrofit2.Interceptor;

import java.util.ArrayList;
import java.util.List;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApiConfig extends BaseServiceConfig {
    
    @Override
    @Nullable
    public List<Interceptor> getBizInterceptors() {
        // A new list is built on each call, holding the network check, common header and cookie
        // interceptors in that order.
        List<Interceptor> retList = (List) new ArrayList<>();
        retList.add(new NetworkCheckInterceptor((Context) AppUtils.getApplication()));
        retList.add(new CommonHeaderInterceptor());
        retList.add(new CookieInterceptor());
        return retList;
    }
    
    @Override
    @NotNull
    public String baseUrl() {
        // The host is read from RuntimeEnv on each call, so it follows whichever environment is
        // current at that moment.
        return RuntimeEnv.Companion.getInstance().getHost();
    }
    
    @Override
    @Nullable
    public List<Interceptor> getNormalInterceptors() {
        List<Interceptor> retList = (List) new ArrayList<>();
        retList.add(new PassThroughInterceptor());
        // CandyInterceptor joins PassThroughInterceptor only when isUseShark is true, which here
        // means a release runtime.
        if (this.isUseShark()) {
            retList.add(new CandyInterceptor((Context) AppUtils.getApplication()));
        }
        return retList;
    }
    
    @Override
    public boolean isUseShark() {
        // Shark use is on exactly when the runtime environment reports release.
        return RuntimeEnv.Companion.getInstance().isRelease();
    }
    
    public ApiConfig() {
        super();
    }
}
