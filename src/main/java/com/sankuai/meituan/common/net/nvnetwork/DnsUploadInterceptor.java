/*
 * Before each request proceeds, resolves its host through HostAddressResolver and uploads the host
 * with its IPs to the DnsMonitor from UrlPvMonitor. The request is passed on unchanged.
 */
package com.sankuai.meituan.common.net.nvnetwork;

import android.content.Context;

import com.dianping.monitor.impl.DnsMonitor;
import com.dianping.nvnetwork.Interceptor;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.sankuai.meituan.common.net.UrlPvMonitor;
import com.sankuai.meituan.common.net.httpDns.HostAddressResolver;
import com.sankuai.ng.retrofit2.HttpUrl;

import java.util.List;

public class DnsUploadInterceptor implements Interceptor{
    private DnsMonitor monitor;
    public DnsUploadInterceptor(Context context){
        this.monitor = UrlPvMonitor.getInstance(context);
    }

    @Override
    public rx.Observable<Response> intercept(Interceptor.Chain chain) {
        Request request = chain.request();
        String url = request.url();
        HttpUrl httpUrl = HttpUrl.parse(url);
        String host = httpUrl.host();
        // The lookup runs synchronously on the intercepting thread. ips is null when the host is
        // empty or unresolvable, and it is forwarded to the monitor as is.
        List<String> ips = HostAddressResolver.lookupHostAddresses(host);
        monitor.uploadDNS(host, ips);
        return chain.proceed(request);
    }
}
