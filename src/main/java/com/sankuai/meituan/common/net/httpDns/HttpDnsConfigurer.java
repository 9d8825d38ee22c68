/*
 * Wires an HttpDns resolver into an OkHttpClient for a fixed list of hosts, gated by an A/B test
 * strategy. A DnsTrace backed by DnsReportStorage records the outcomes. The DNS event listener
 * marks successes and failures, and merges records when the HttpDns and local IP lists differ. A
 * task posted on the main looper runs six seconds later on a background executor and reports the
 * stored data. The built HttpDns becomes the client's Dns, and the same client object is returned.
 */
package com.sankuai.meituan.common.net.httpDns;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.base.abtestsupport.ABTestCache;
import com.meituan.android.httpdns.DnsEvent;
import com.meituan.android.httpdns.DnsEventListener;
import com.meituan.android.httpdns.DnsLogger;
import com.meituan.android.httpdns.DnsTrace;
import com.meituan.android.httpdns.HttpDns;
import com.meituan.android.httpdns.HttpDnsConfig;
import com.sankuai.android.spawn.utils.StatisticsUtils;
import com.sankuai.meituan.AppEnvironment;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;

public class HttpDnsConfigurer {
    private static final String ABTEST_KEY = "ab_a_680net_httpdns";

    /**
     * The passed client is modified through setDns and then returned. The context is captured by
     * the config, the storage and the builder.
     */
    public static OkHttpClient configureDns(OkHttpClient client , final Context context) {
        List<String> hostList = new ArrayList<String>();
        hostList.add("passport.meituan.com");
        hostList.add("rpc.meituan.com");
        hostList.add("rpm.meituan.com");
        hostList.add("open.meituan.com");
        hostList.add("mpay.meituan.com");
        hostList.add("pay.meituan.com");
        hostList.add("api.meituan.com");
        hostList.add("wmapi-mt.meituan.com");
        // isEnabled reads the A/B cache on every call, so HttpDns can switch on or off without a
        // rebuild. Only strategy "b" defers to the base config; any other value, null included,
        // disables it.
        HttpDnsConfig config = new HttpDnsConfig(hostList) {
            @Override
            public synchronized boolean isEnabled(String scheme) {
                ABTestCache cache = ABTestCache.getInstance(context);
                if ("b".equals(cache.getStrategy(ABTEST_KEY))) {
                    return super.isEnabled(scheme);
                }
                return false;
            }
        };
        final DnsTrace trace = new DnsTrace(new DnsReportStorage(context),
                new DnsTrace.Report() {
                    @Override
                    public void report(String url, String hostName, String ip, String platform) {
                        try {
                            // Reporting failures are swallowed, so a statistics error never
                            // propagates out of the trace.
                            StatisticsUtils.reportDnsTrace(url, hostName, ip, platform);
                        } catch (Throwable e) {
                        }
                    }
                });
        // 延迟部分上报任务
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed Runnable only hands work to the executor, so reportDnsData runs off
                // the main thread after the 6000 ms delay.
                android.support.v4.content.c.a.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            trace.reportDnsData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 6000);
        HttpDns.Builder builder = new HttpDns.Builder().config(config).listener(new DnsEventListener() {
            @Override
            public void onEvent(final DnsEvent event) {
                // Each event is handled on the executor rather than on the thread that delivered
                // it.
                android.support.v4.content.c.a.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (event.getEventId() == DnsEvent.DNSSUCCESSFUL) {
                                trace.httpDnsOk(event.getHostName());
                                // Local IPs for the same host are compared with the HttpDns
                                // records, and merge runs only when isIpMatch reports a mismatch.
                                List<String> localIps = DnsTrace.getListFormInetAddress(DnsTrace.getInetAddresses(event.getHostName()));
                                List<String> httpdnsIps = event.getDnsRecords();
                                if (!trace.isIpMatch(localIps, httpdnsIps)) {
                                    trace.merge(httpdnsIps, localIps);
                                }
                            }
                            // The success and error checks are independent. Event ids other than
                            // DNSSUCCESSFUL and DNSERROR do nothing.
                            if (event.getEventId() == DnsEvent.DNSERROR) {
                                trace.httpDnsFail(event.getHostName());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // The logger is attached only when LOG_ENABLED is set, and it prefixes each message with
        // [HTTPDNS].
        if (AppEnvironment.LOG_ENABLED) {
            builder.logger(new DnsLogger() {
                @Override
                public void log(String message) {
                    roboguice.util.a.b("[HTTPDNS]" + message);
                }
            });
        }
        client.setDns(builder.build(context));
        return client;
    }
}
