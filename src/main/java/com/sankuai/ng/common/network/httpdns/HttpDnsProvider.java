/*
 * Supplies the okhttp3 Dns for this AbstractHttpDns by passing the builder chain a read-only view
 * of the hosts from the DnsHostProvider, an anonymous callback that writes each message it gets to
 * Log2 under the tag HttpDns, and the stored Context.
 */
package com.sankuai.ng.common.network.httpdns;

import android.content.Context;

import com.meituan.android.httpdns.r;
import com.meituan.android.okhttp3dns.b;
import com.sankuai.ng.common.log.Log2;
import com.sankuai.ng.common.network.dns.AbstractHttpDns;
import com.sankuai.ng.common.network.dns.DnsHostProvider;

import java.util.Collections;

import okhttp3.Dns;

public class HttpDnsProvider extends AbstractHttpDns {

    private Context context;

    public HttpDnsProvider(final DnsHostProvider provider, final Context context) {
        super(provider);
        this.context = context;
    }

    @Override
    protected Dns buildDns() {

        return new b.a().a(Collections.unmodifiableList(provider.getHttpDnsHosts())).a(new r() {
            @Override
            public void a(String s) {
                Log2.info("HttpDns", s);
            }
        }).a(context);
    }
}
