/*
 * Persists one DNS trace report string in a private SharedPreferences file so that DnsTrace can
 * save, load and clear it across app runs. A null Context leaves prefs null, after which saves
 * return false and loads return null.
 */
package com.sankuai.meituan.common.net.httpDns;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.httpdns.DnsTrace;

public class DnsReportStorage implements DnsTrace.Persistence {
    private SharedPreferences prefs;
    private String dataKey = "dnsData";

    public DnsReportStorage(Context context) {
        if (context == null) {
            return;
        }
        prefs = context.getApplicationContext().getSharedPreferences("httpDnsReport", Context.MODE_PRIVATE);
    }

    @Override
    public boolean saveReport(String s) {
        if (prefs == null) {
            return false;
        }
        try {
            // apply() writes asynchronously, and each save replaces the previous report stored
            // under the single dataKey.
            prefs.edit().putString(dataKey, s).apply();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public String loadReport() {
        if (prefs == null) {
            return null;
        }
        return prefs.getString(dataKey, null);
    }

    @Override
    public void clearReport() {
        if (prefs.contains(dataKey)) {
            prefs.edit().remove(dataKey).apply();
        }
    }
}
