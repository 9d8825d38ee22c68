/*
 * Rewrites request URLs by regex rules for both the nvnetwork Rx chain and the OkHttp chain, and
 * only in debug builds or the internal-test channel. Rules come from a JSON object stored under
 * the acceptcheck preference, for example {"api\\.a":{"name":"n","value":"api.b"}}. Each key is a
 * regex pattern and each "value" is its replacement. The listener rebuilds the whole map on change
 * and swaps it into a volatile field, so both intercept methods read either the old or the new
 * rule set through rewriteUrl.
 */
package com.sankuai.meituan.common.net.okhttp;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.RxInterceptor;
import com.google.gson.Gson;
import com.meituan.android.base.BaseAppInfo;
import com.sankuai.meituan.CommonFlags;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlRewriteInterceptor implements SharedPreferences.OnSharedPreferenceChangeListener, RxInterceptor, com.squareup.okhttp.Interceptor {


    private static final String ACCEPT_CHECK_KEY = "acceptcheck";

    /**
     * Created only under the debug or internal-test condition; rewriteUrl reads it only under that
     * same condition.
     */
    private volatile Map<String, RewriteRule> rules;

    public UrlRewriteInterceptor(SharedPreferences sp) {
        if (CommonFlags.DEBUG || "meituaninternaltest".equals(BaseAppInfo.channel)) {
            rules = new HashMap<String, RewriteRule>();
            String ar = sp.getString(ACCEPT_CHECK_KEY, "");
            // A parse error is swallowed, keeping any rules added before the failure; the listener
            // is still registered so a corrected value can load later.
            try {
                if (!TextUtils.isEmpty(ar)) {
                    Gson gson = new Gson();
                    // The raw Map class is used, so Gson decides the element types; a rule entry
                    // whose value is not an object ends the loop in the catch.
                    Map<String, Map<String, String>> ruleMap = gson.fromJson(ar, Map.class);
                    for (String key : ruleMap.keySet()) {
                        Map<String, String> map = ruleMap.get(key);
                        rules.put(key, new RewriteRule(map.get("name"), map.get("value")));
                    }
                }
            } catch (Exception ignored) {

            }
            sp.registerOnSharedPreferenceChangeListener(this);
        }
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String keyChanged) {
        if (ACCEPT_CHECK_KEY.equals(keyChanged)) {
            Map<String, RewriteRule> newRules = new HashMap<String, RewriteRule>();
            try {
                // Built from an empty map, so removing the preference empties the rule set.
                String ar = sharedPreferences.getString(ACCEPT_CHECK_KEY, "");
                if (!TextUtils.isEmpty(ar)) {
                    Gson gson = new Gson();
                    Map<String, Map<String, String>> ruleMap = gson.fromJson(ar, Map.class);
                    for (String key : ruleMap.keySet()) {
                        Map<String, String> map = ruleMap.get(key);
                        newRules.put(key, new RewriteRule(map.get("name"), map.get("value")));
                    }
                }
            } catch (Exception ignored) {

            }
            // The new map is published only after it is fully built, so a request in flight never
            // iterates a half-filled map.
            rules = newRules;
        }
    }

    @Override
    public rx.Observable<com.dianping.nvnetwork.Response> intercept(RxInterceptor.Chain chain) {
        Request origin = chain.request();
        // A null result means no rule matched, and the request passes on unchanged.
        String rewrote = rewriteUrl(origin.url());
        if (rewrote != null) {
            origin = origin.newBuilder().url(rewrote).build();
        }
        return chain.proceed(origin);
    }

    @Override
    public Response intercept(com.squareup.okhttp.Interceptor.Chain chain) throws IOException {
        com.squareup.okhttp.Request origin = chain.request();
        String rewrote = rewriteUrl(origin.urlString());
        if (rewrote != null) {
            origin = origin.newBuilder().url(rewrote).build();
        }
        return chain.proceed(origin);
    }

    private String rewriteUrl(String origin) {
        if (CommonFlags.DEBUG || "meituaninternaltest".equals(BaseAppInfo.channel)) {
            // A local copy keeps iteration on one map even if the listener swaps rules meanwhile.
            Map<String, RewriteRule> current = rules;
            // The HashMap has no fixed order, so when several patterns match, which one applies is
            // not defined; only the first one found is used.
            for (String key : current.keySet()) {
                Pattern pattern = Pattern.compile(key);
                Matcher matcher = pattern.matcher(origin);
                if (matcher.find()) {
                    // Only the first match in the URL is replaced, and the replacement string
                    // follows Matcher rules, so "$1" refers to a capture group.
                    return matcher.replaceFirst(current.get(key).replacement);
                }
            }
            return null;
        }
        return null;
    }


    /**
     * Holds one rule from the preference JSON: "name" is stored as given, and "value" becomes the
     * replacement text used by rewriteUrl.
     */
    private static class RewriteRule {
        String name;
        String replacement;

        RewriteRule(String name, String replacement) {
            this.name = name;
            this.replacement = replacement;
        }
    }
}
