/*
 * Picks, per request, which factory builds the RawCall: a request whose URL starts with one of the
 * configured prefixes goes straight to the NV factory, and any other request goes to a wrapped
 * OkNvCallFactory that makes its own choice. The prefix list is static, so one setForceUrls call
 * affects every instance, while the getters and setUseNVNetwork forward to the wrapped delegate.
 */
package com.sankuai.meituan.common.net;

import android.text.TextUtils;

import com.sankuai.ng.retrofit2.Request;
import com.sankuai.meituan.retrofit2.callfactory.nvnetwork.NVNetworkCallFactory;
import com.sankuai.meituan.retrofit2.callfactory.okhttp.OkHttpCallFactory;
import com.sankuai.meituan.retrofit2.callfactory.oknv.OkNvCallFactory;
import com.sankuai.ng.retrofit2.raw.RawCall;

public class ForceNvCallFactory extends OkNvCallFactory {

    public static final String FORCE_NV_PARAM = "forceNv"; // 强制采用 NV 网络

    /**
     * Shared by all instances and replaced as a whole array by setForceUrls; null means no request
     * is forced.
     */
    private static String[] forceUrlPrefixes;

    private OkNvCallFactory delegate;

    public static ForceNvCallFactory create(OkHttpCallFactory okHttpCallFactory, NVNetworkCallFactory nvNetworkCallFactory) {
        ForceNvCallFactory forceNvCallFactory = new ForceNvCallFactory(okHttpCallFactory, nvNetworkCallFactory);
        return forceNvCallFactory;
    }

    /**
     * Entries are split on commas and not trimmed, so "x, y" gives the prefixes "x" and " y"; an
     * empty entry between two commas would match every URL, because any string starts with the
     * empty string.
     */
    public static void setForceUrls(String urlsStr) {
        if (TextUtils.isEmpty(urlsStr)) {
            forceUrlPrefixes = null;
        } else {
            try {
                String[] arr = urlsStr.split(",");
                forceUrlPrefixes = arr;
            } catch (Exception e) {
                forceUrlPrefixes = null;
            }
        }
    }

    private ForceNvCallFactory(OkHttpCallFactory okHttpCallFactory, NVNetworkCallFactory nvNetworkCallFactory) {
        delegate = OkNvCallFactory.create(okHttpCallFactory, nvNetworkCallFactory);
    }

    @Override
    public OkHttpCallFactory getOkHttpCallFactory() {
        return delegate.getOkHttpCallFactory();
    }

    @Override
    public NVNetworkCallFactory getNvNetworkCallFactory() {
        return delegate.getNvNetworkCallFactory();
    }

    @Override
    public void setUseNVNetwork(boolean useHoldOn) {
        delegate.setUseNVNetwork(useHoldOn);
    }

    @Override
    public RawCall get(Request request) {
        // A forced request bypasses the delegate, so any switch set through setUseNVNetwork does
        // not apply to it.
        if (shouldForceNv(request)) {
            return delegate.getNvNetworkCallFactory().get(request);
        }
        return delegate.get(request);
    }

    private boolean shouldForceNv(Request request) {
        // The static array is read once into a local, so a concurrent setForceUrls cannot swap it
        // in the middle of the loop; a null or empty URL is never forced.
        String[] prefixes = forceUrlPrefixes;
        if (prefixes != null && prefixes.length > 0
                && !TextUtils.isEmpty(request.url())) {
            for (String url : prefixes) {
                if (request.url().startsWith(url)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
