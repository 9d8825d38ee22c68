/*
 * Gives the KNB web container three allow lists: URL schemes (http and https), hosts, and URL
 * prefixes. Each getter copies its fixed list into a new HashSet on every call, so callers may
 * change the returned set without touching the lists here.
 */
package com.sankuai.erp.mstore.business.knb;

import android.support.annotation.NonNull;

import com.sankuai.meituan.android.knb.KNBWebManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 白名单提供器
 */
public class KnbWhiteSetProvider implements KNBWebManager.IWhiteSet {

    /**
     * Entries are bare domains such as "jd.com", with no scheme or path.
     */
    @Deprecated
    private static final List<String> HOST_WHITE_LIST = Arrays.asList(
            "platform-a.example",
            "platform-b.example",
            "platform-c.example",
            "platform-d.example",
            "platform-e.example",
            "platform-f.example",
            "alpha-env.example",
            "platform-g.example",
            "platform-h.example",
            "platform-a-static.example",
            "m-zl-st.cfcmu.cn",
            "m-zl.mucfc.com",
            "platform-i.example",
            "taobao.com",
            "tmall.com",
            "jd.com",
            "store.platform-a.example");

    private static final List<String> SCHEME_WHITE_LIST = Arrays.asList("http", "https");

    /**
     * Unlike the other two lists, this one is an instance field, so each provider holds its own
     * copy. Its contents are fixed in the same way.
     */
    private final List<String> PREFIX_WHITE_LIST = Arrays.asList("tel", "geo", "mailto", "imeituan",
            "meituanpayment", "weixin", "mqqapi", "alipay", "alipays", "mttower", "wtloginmqq",
            "qqmap", "bizmeituan", "taobao", "tbopen", "openapp.jdmobile", "yoda", "merchant",
            "erpboss", "erpbosspro");


    @NonNull
    @Override
    public Set<String> getSchemeWhiteSet() {
        return new HashSet<>(SCHEME_WHITE_LIST);
    }


    @NonNull
    @Override
    public Set<String> getHostWhiteSet() {
        return new HashSet<>(HOST_WHITE_LIST);
    }

    @NonNull
    @Override
    public Set<String> getPrefixWhiteSet() {
        return new HashSet<>(PREFIX_WHITE_LIST);
    }
}
