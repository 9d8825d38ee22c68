/*
 * Rewrites request URLs by prefix, but only in debug builds or when BaseAppInfo.brand equals the
 * internal test brand string. The rules come from a string set in SharedPreferences. They are
 * parsed once in the constructor and parsed again whenever the forward_rules key changes, because
 * the interceptor registers itself as a preference listener. The new list replaces the old one in
 * a single field assignment.
 */
package com.sankuai.meituan.common.net.okhttp;

import android.content.SharedPreferences;

import com.meituan.android.base.BaseAppInfo;
import com.sankuai.meituan.CommonFlags;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * 调试开关，如果指定域名，将请求转发到指定地址
 * 只在内部测试或者内部版本生效
 */
public class ForwardRuleInterceptor implements SharedPreferences.OnSharedPreferenceChangeListener, Interceptor {

    private static final String forwardRulesKey = "forward_rules";
    private List<String[]> forwardRules = new ArrayList<>();

    public ForwardRuleInterceptor(SharedPreferences preferences) {
        Set<String> storedRules = preferences.getStringSet(forwardRulesKey, Collections.<String>emptySet());
        for (String rule : storedRules) {
            //规则格式: 原前缀=>目标前缀
            String[] fields = rule.split("=>");
            // Only entries that split into exactly two fields are kept. "a=>b=>c" gives three
            // fields, and "a=>" gives one because split drops a trailing empty field, so both are
            // skipped.
            if (fields.length == 2) {
                forwardRules.add(fields);
            }
        }
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (CommonFlags.DEBUG || "meituaninternaltest".equals(BaseAppInfo.brand)) {
            String url = request.urlString();
            String source = null;
            String target = null;
            int length = 0;
            for (String[] rule : forwardRules) {
                // Only a strictly longer prefix wins, and length starts at 0, so a rule with an
                // empty prefix is never chosen.
                if (url.startsWith(rule[0]) && rule[0].length() > length) {
                    //找前缀匹配最长的那条
                    source = rule[0];
                    target = rule[1];
                    length = rule[0].length();
                }
            }
            if (source != null && target != null) {
                // The matched prefix is swapped for the target: with the rule "s/api" to "u",
                // "s/api/list" becomes "u/list".
                url = target + url.substring(source.length());
                request = request.newBuilder().url(url).build();
            }
        }
        return chain.proceed(request);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (forwardRulesKey.equals(key)) {
            List<String[]> tempForwardRules = new ArrayList<>();
            for (String rule : sharedPreferences.getStringSet(forwardRulesKey, Collections.<String>emptySet())) {
                String[] fields = rule.split("=>");
                if (fields.length == 2) {
                    tempForwardRules.add(fields);
                }
            }
            forwardRules = tempForwardRules;
        }
    }
}
