package com.meituan.android.nom.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Alias table of one component's services, filled by its kernel class (LyingkitKernel_<component>):
 * "<component>_<service>" to the service class, and each full alias
 * "<component>_<service>_<interface>" to the method name and its parameter types (the trace body
 * first, then the caller's arguments).
 */
public abstract class BaseKernel {

    private final Map<String, Class> serviceClasses = new HashMap<>();
    private final Map<String, String> apiNames = new HashMap<>();
    private final Map<String, Class[]> apiParams = new HashMap<>();

    protected void registerService(String serviceFlag, Class serviceClass) {
        serviceClasses.put(serviceFlag, serviceClass);
    }

    protected void registerApi(String alias, String methodName, Class... paramTypes) {
        apiNames.put(alias, methodName);
        apiParams.put(alias, paramTypes);
    }

    public Class getRealServiceClass(String serviceFlag) {
        return serviceClasses.get(serviceFlag);
    }

    public String getRealApiName(String alias) {
        return apiNames.get(alias);
    }

    public Class[] getApiParams(String alias) {
        return apiParams.get(alias);
    }
}
