/*
 * Resolves a hostname through the system resolver into IP address strings; DnsUploadInterceptor
 * uses it to feed the DNS monitor.
 */
package com.sankuai.meituan.common.net.httpDns;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class HostAddressResolver {

    /**
     * Returns null for an empty hostname or on UnknownHostException. Otherwise it returns a list,
     * possibly empty, that skips entries whose address text is empty.
     */
    public static List<String> lookupHostAddresses(String hostname) {
        if (TextUtils.isEmpty(hostname)) {
            return null;
        }
        try {
            List<String> list = new ArrayList<String>();
            InetAddress[] addresses = InetAddress.getAllByName(hostname);
            for (InetAddress address : addresses) {
                String ip = address.getHostAddress();
                if (!TextUtils.isEmpty(ip)) {
                    list.add(ip);
                }
            }
            return list;
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
