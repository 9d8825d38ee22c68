package com.sankuai.erp.mstore.api;

import android.content.Context;

import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.MtRetrofitInterceptor;
import com.sankuai.erp.mstore.base.net.config.BaseServiceConfig;
import com.sankuai.erp.mstore.base.utils.AppUtils;
import com.sankuai.erp.mstore.business.network.interceptor.CommonHeaderInterceptor;
import com.sankuai.erp.mstore.business.network.interceptor.CookieInterceptor;
import com.sankuai.erp.mstore.business.network.interceptor.NetworkCheckInterceptor;
import com.sankuai.erp.mstore.business.network.interceptor.PassThroughInterceptor;
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.util.ArrayList;
import java.util.List;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(k = 1, mv = {1, 1, 16}, bv = {1, 0, 3}, d1 = "\0(\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0010!\n\u0002\u0018\u0002\n\0\n\u0002\u0010 \n\0\n\u0002\u0010\u000b\n\0\b\u0016\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0016J\u0010\u0010\u0005\u001a\n\u0012\u0004\u0012\u00020\u0007\u0018\u00010\u0006H\u0016J\u0010\u0010\b\u001a\n\u0012\u0004\u0012\u00020\u0007\u0018\u00010\tH\u0016J\b\u0010\n\u001a\u00020\u000bH\u0016\u00a8\u0006\f", d2 = {"Lcom/sankuai/erp/mstore/api/ApiConfig;", "Lcom/sankuai/erp/mstore/base/net/config/BaseServiceConfig;", "()V", "baseUrl", "", "getBizInterceptors", "", "Lcom/sankuai/meituan/retrofit2/Interceptor;", "getNormalInterceptors", "", "isUseShark", "", "mstore-2.4.102_release"})
public class ApiConfig extends BaseServiceConfig {
    
    @Override
    @Nullable
    public List<Interceptor> getBizInterceptors() {
        List<Interceptor> retList = (List) new ArrayList<>();
        retList.add(new NetworkCheckInterceptor((Context) AppUtils.getApplication()));
        retList.add(new CommonHeaderInterceptor());
        retList.add(new CookieInterceptor());
        return retList;
    }
    
    @Override
    @NotNull
    public String baseUrl() {
        return RuntimeEnv.Companion.getInstance().getHost();
    }
    
    @Override
    @Nullable
    public List<Interceptor> getNormalInterceptors() {
        List<Interceptor> retList = (List) new ArrayList<>();
        retList.add(new PassThroughInterceptor());
        if (this.isUseShark()) {
            retList.add(new MtRetrofitInterceptor());
        }
        return retList;
    }
    
    @Override
    public boolean isUseShark() {
        return RuntimeEnv.Companion.getInstance().isRelease();
    }
    
    public ApiConfig() {
        super();
    }
}
