/*
 * Before each request, resolves the target host through HostAddressResolver and reports the host
 * name with the resolved address list to the DnsMonitor singleton from UrlPvMonitor, then proceeds
 * with the request unchanged. The lookup runs synchronously on the calling thread, ahead of the
 * network call.
 */
package com.sankuai.meituan.common.net.okhttp;

import android.content.Context;

import com.dianping.monitor.impl.DnsMonitor;
import com.sankuai.meituan.common.net.UrlPvMonitor;
import com.sankuai.meituan.common.net.httpDns.HostAddressResolver;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

public class DnsUploadInterceptor implements com.squareup.okhttp.Interceptor {

    private DnsMonitor monitor;

    public DnsUploadInterceptor(Context context) {
        this.monitor = UrlPvMonitor.getInstance(context);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request origin = chain.request();
        String hostName = origin.httpUrl().host();
        List<String> result = HostAddressResolver.lookupHostAddresses(hostName);
        monitor.uploadDNS(hostName, result);
        return chain.proceed(origin);
    }

}
