package com.meituan.android.mrn.module;

import com.sankuai.ng.retrofit2.Interceptor;

import java.util.List;

/**
 * The interceptors that the requests of MRN pages go through.
 */
public interface MRNRequestInterceptor extends ModuleRegistry {
    List<Interceptor> getInterceptors();
}
