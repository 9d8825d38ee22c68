/*
 * Rewrites request URL prefixes using forward rules stored as a string set in SharedPreferences,
 * but only in debug builds or on the internal test channel. The constructor loads the rules and
 * registers for changes. onSharedPreferenceChanged rebuilds the list and swaps it in whole.
 */
package com.sankuai.meituan.common.net.nvnetwork;

import android.content.SharedPreferences;

import com.dianping.nvnetwork.Interceptor;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.meituan.android.base.BaseAppInfo;
import com.sankuai.meituan.CommonFlags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ForwardRuleInterceptor implements SharedPreferences.OnSharedPreferenceChangeListener, Interceptor {
    private static final String RULES_KEY = "forward_rules";

    /**
     * On change, this list is replaced with a new one rather than edited, so a loop already
     * iterating keeps the old list.
     */
    private List<String[]> rules = new ArrayList<String[]>();

    public ForwardRuleInterceptor(SharedPreferences pref) {
        Set<String> forwardRules = pref.getStringSet(RULES_KEY, Collections.<String>emptySet());
        for (String rule : forwardRules) {
            String[] item = rule.split("=>");
            if (item.length == 2) {
                rules.add(item);
            }
        }
        pref.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public rx.Observable<Response> intercept(Interceptor.Chain chain) {
        Request request = chain.request();
        if (CommonFlags.DEBUG || "meituaninternaltest".equals(BaseAppInfo.channel)) {
            String url = request.url();
            String target = null;
            String source = null;
            int len = 0;
            // the longest matching prefix wins
            for (String[] rule : rules) {
                if (url.startsWith(rule[0])) {
                    int srcLen = rule[0].length();
                    // Because the test is a strict >, the first of equal-length matches in the
                    // set's iteration order is kept.
                    if (srcLen > len) {
                        target = rule[1];
                        source = rule[0];
                        len = srcLen;
                    }
                }
            }
            if (target != null && source != null) {
                // The matched prefix is replaced literally, so characters such as '.' or '?' in a
                // rule have no regex meaning.
                url = target + url.substring(source.length());
                Request.Builder builder = request.newBuilder().url(url);
                request = builder.build();
            }
        }
        return chain.proceed(request);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Changes to other keys are ignored. The rules are parsed the same way as in the
        // constructor.
        if (RULES_KEY.equals(key)) {
            List<String[]> rulesTmp = new ArrayList<String[]>();
            Set<String> forwardRules = sharedPreferences.getStringSet(RULES_KEY, Collections.<String>emptySet());
            for (String rule : forwardRules) {
                String[] item = rule.split("=>");
                if (item.length == 2) {
                    rulesTmp.add(item);
                }
            }
            rules = rulesTmp;
        }
    }
}
