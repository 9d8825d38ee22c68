/*
 * Supplies the two hooks of BaseMonitorInterceptor. The reported URL is rebuilt with its host
 * replaced by one of two fixed names, chosen by config.isDebug(). The network type is read from
 * ConnectionUtils for the application context and mapped to a reporting code.
 */
package com.sankuai.ng.common.network.interceptor;

import com.sankuai.ng.common.network.NetworkProvider;
import com.sankuai.ng.common.utils.ApplicationHelper;
import com.sankuai.ng.common.utils.ConnectionUtils;
import com.sankuai.ng.retrofit2.HttpUrl;

public class LsMonitorInterceptor extends BaseMonitorInterceptor {

    private final static String LS_HOST = "pos.ng.ls";
    private final static String LS_HOST_DEBUG = "pos.ng.ls.debug";

    public LsMonitorInterceptor(NetworkProvider config) {
        super(config);
    }

    @Override
    protected String rewriteHost(String originUrl) {

        String host= config.isDebug() ? LS_HOST_DEBUG : LS_HOST;

        return HttpUrl.parse(originUrl)
                .newBuilder()
                .host(host)
                .build()
                .toString();
    }

    @Override
    protected int getNetworkType() {
        int networkType = ConnectionUtils.getNetworkType(ApplicationHelper.getContext());
        // Raw values 0, 2, 3 and 4 map to 1, 2, 3 and 4. Any other value, including 1, reports 0.
        switch (networkType){
            case 0 : return 1;
            case 2 : return 2;
            case 3 : return 3;
            case 4 : return 4;
            default : return 0;
        }
    }
}
