/*
 * Reports the IP addresses that the host of an outgoing request resolves to, at most once every 30
 * seconds per host. intercept hands the host to reportHostAddresses and then forwards the request
 * unchanged. The lookup and report run on a background pool. lastReportTimes maps each host to its
 * last report time and is shared by all calls on this instance.
 */
package com.sankuai.ng.common.network.interceptor;

import com.sankuai.ng.business.common.monitor.cat.CatMonitorManager;
import com.sankuai.erp.mstore.base.threadpool.ThreadPools;
import com.sankuai.ng.commonutils.CollectionUtils;
import com.sankuai.ng.commonutils.StringUtils;
import com.sankuai.ng.retrofit2.HttpUrl;
import com.sankuai.ng.retrofit2.Interceptor;
import com.sankuai.ng.retrofit2.raw.RawResponse;
import com.sankuai.ng.retrofit2.Request;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 定期解析请求域名并上报解析结果
 */
public class DnsReportInterceptor implements Interceptor {

    private static final int REPORT_INTERVAL_MS = 30 * 1000;

    private ConcurrentHashMap<String, Long> lastReportTimes;

    public DnsReportInterceptor(){
        lastReportTimes = new ConcurrentHashMap<>();
    }

    @Override
    public RawResponse intercept(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();
        // Any exception from parsing the URL or scheduling the report is swallowed, so reporting
        // never fails the request.
        try {
            reportHostAddresses(HttpUrl.parse(request.url()).host());
        } catch (Exception e) {
            // ignore
        }

        return chain.proceed(request);
    }

    private void reportHostAddresses(String host){

        // A host seen for the first time reads as 0 and so is due at once. With a report at time
        // t, a request at t+30000 ms is skipped and one at t+30001 ms reports. The time is stored
        // before the lookup runs, so a failed lookup still waits out the interval.
        long lastTime = lastReportTimes.get(host) == null ? 0 : lastReportTimes.get(host);
        long curTime = System.currentTimeMillis();
        if (curTime - lastTime <= REPORT_INTERVAL_MS) {
            return;
        }
        lastReportTimes.put(host, curTime);

        ThreadPools.newIoPool("DNS-reporter").execute(new Runnable() {
            @Override
            public void run() {
                List<String> addresses = new ArrayList<>();
                if(StringUtils.isEmpty(host)) {
                    return;
                }

                try {
                    InetAddress[] addressArray = InetAddress.getAllByName(host);
                    for (InetAddress address : addressArray) {
                        String ip = address.getHostAddress();
                        if (!StringUtils.isEmpty(ip)) {
                            addresses.add(ip);
                        }
                    }
                } catch (Exception ex) {
                    // ignore
                }

                if(!CollectionUtils.isEmpty(addresses)) {
                    CatMonitorManager.getInstance().getReporter().reportDns(host, addresses);
                }
            }
        });
    }
}
