/*
 * Turns report calls into Message objects and hands them to SnifferUploader on the TaskExecutor
 * thread. Every public overload fills in defaults and ends in one of two calls to reportInternal.
 * The seven-argument report with pageName sets wrong to false and passes no describe, while the
 * eight-argument report sets wrong to true. reportInternal drops the call on the caller's thread
 * when Sniffer or SnifferConfig is disabled or module is empty, then applies exclude rules, trace
 * time, extra parsing and appVersion on the executor. The constructor registers a lifecycle
 * listener that flushes the uploader and the report counter when the app goes to the background.
 */
package com.meituan.android.common.sniffer;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.metricx.helpers.AppLifecycleHelper;
import com.meituan.android.common.sniffer.bean.ExcludeConfig;
import com.meituan.android.common.sniffer.bean.Message;
import com.meituan.android.common.sniffer.handler.TaskExecutor;
import com.meituan.android.common.sniffer.report.SnifferErrorReporter;
import com.meituan.android.common.sniffer.util.JsonUtils2;
import com.meituan.android.common.sniffer.util.ReportCounter;
import com.meituan.metrics.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

final class ReportingSniffer implements SnifferReporter {

    /**
     * Registration happens at construction, so background flushing is active as soon as
     * Sniffer.init installs this reporter.
     */
    public ReportingSniffer(Context context) {
        registerBackgroundListener();
    }

    @Override
    public void report(String module, String type, String describe) {
        // Level defaults to 1; the int literal selects the overload with a long level rather than
        // the all-String one.
        report(module, type, describe, null, 1);
    }

    @Override
    public void report(String module, String type, String describe, String extra) {
        report(module, type, describe, extra, 1);
    }

    @Override
    public void report(String module, String type, String describe, long level) {
        report(module, type, describe, null, level);
    }

    @Override
    public void report(String module, String type, String describe, String extra, long level) {
        report(module, type, describe, extra, level, null);
    }

    @Override
    public void report(String module, String type, String describe, String extra, long level, Map<String, String> customFieldMap) {
        // Resolves to the seven-argument report below: the values given as module, type and
        // describe fill its business, module and type slots, pageName becomes empty, and the
        // report takes the not-wrong path.
        report(module, type, "", describe, extra, level, customFieldMap);
    }

    @Override
    public void report(String business, String module, String pageName, String type, String extra, long level, Map<String, String> customFieldMap) {
        // Reports on this path carry wrong = false, so no trace time is taken, and describe is
        // always null.
        boolean wrong = false;
        reportInternal(wrong, business, module, pageName, type, null, extra, level, customFieldMap);
    }

    @Override
    public void report2(String module, String type, String describe) {
        // The two nulls select the five-String overload, so module, type and describe land in its
        // business, module and type positions with null describe and extra; the report ends on the
        // wrong = true path.
        report(module, type, describe, null, null);
    }

    @Override
    public void report2(String module, String type, String describe, String extra) {
        // Same routing as above, except that the value given as extra becomes describe there and
        // extra is null.
        report(module, type, describe, extra, null);
    }

    @Override
    public void report(String business, String module, String type, String describe, String extra) {
        long level = 1;
        report(business, module, type, describe, extra, level);
    }

    @Override
    public void report(String business, String module, String type, String describe, String extra, long level) {
        report2(business, module, type, describe, extra, level, null);
    }

    @Override
    public void report2(String business, String module, String type, String describe, String extra, long level, Map<String, String> customFieldMap) {
        // pageName is always empty for callers of this overload.
        String pageName = "";
        report(business, module, pageName, type, describe, extra, level, customFieldMap);
    }

    @Override
    public void report(String business, String module, String pageName, String type, String describe, String extra, long level, Map<String, String> customFieldMap) {
        // Only this path sets wrong = true, which makes reportInternal record TimeUtil's trace
        // time.
        boolean wrong = true;
        reportInternal(wrong, business, module, pageName, type, describe, extra, level, customFieldMap);
    }

    private void reportInternal(final boolean wrong, final String business, final String module, final String pageName,
                                final String type, final String describe, final String extra, final long level,
                                final Map<String, String> customFieldMap) {

        // These checks run on the caller's thread, so disabled or module-less reports never reach
        // the executor; until Sniffer.init sets enabled, every report ends here.
        if (!Sniffer.isEnabled()) {
            return;
        }
        if (!SnifferConfig.isEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(module)) {
            return;
        }
        // The caller's map is copied here, on the calling thread, so later changes by the caller
        // neither race with nor leak into the queued report. appVersion is added to the copy.
        final Map<String, String> customFields = customFieldMap == null
                ? new HashMap<String, String>() : new HashMap<String, String>(customFieldMap);

        // Everything below runs later on the executor, so exclude rules, appVersion and trace time
        // are read when the task runs, not when report was called.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 埋点任务以后台线程优先级运行
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    Map<String, ExcludeConfig> excludeMap = SnifferConfig.getExcludeConfigs();
                    // 是否屏蔽此次埋点
                    if (excludeMap != null && excludeMap.containsKey(module)) {
                        ExcludeConfig exclude = excludeMap.get(module);
                        // An exclude entry with an empty type drops every report for the module;
                        // otherwise only an exact type match is dropped. For example, an entry
                        // with type "load" drops that module's "load" reports but keeps "save".
                        if (TextUtils.isEmpty(exclude.type))
                            return;
                        if (exclude.type.equals(type))
                            return;
                    }
                    long traceTime = 0;
                    if (wrong) {
                        traceTime = TimeUtil.getTraceTime();
                    }

                    Map<String, Object> ext = null;
                    // Null or empty extra leaves exts null rather than an empty map.
                    if (!TextUtils.isEmpty(extra)) {
                        ext = new HashMap<>();
                        // 尝试将extra转化为Json，不报错的话就认为extra是Json格式
                        boolean success = true;
                        try {
                            // Any exception from parsing, for example on plain text, leaves
                            // success false, so the raw string is stored under the same key
                            // instead.
                            JsonObject jsonObj = JsonUtils2.getGson().fromJson(extra, JsonObject.class);
                            ext.put("extra", jsonObj);
                        } catch (Exception e) {
                            success = false;
                        }
                        // ext不是Json格式，就将字符串field放入ext
                        if (!success) {
                            ext.put("extra", extra);
                        }
                    }
                    Message message = new Message();
                    message.setWrong(wrong);
                    message.setTraceTime(traceTime);
                    message.setBusiness(business);
                    message.setPageName(pageName);
                    message.setModule(module);
                    message.setType(type);
                    message.setDescribe(describe);
                    message.setExts(ext);
                    // The level argument becomes the message weight.
                    message.setWeight(level);
                    // Falls back to "-1" when BabelLogger has no config.
                    String appVersion = "-1";
                    if(BabelLogger.getConfig() != null){
                        appVersion = BabelLogger.getConfig().getAppVersion();
                    }
                    // Any caller appVersion value is overwritten in the copy.
                    customFields.put("appVersion", appVersion);
                    message.setCustomFieldMap(customFields);
                    SnifferUploader.upload(message);
                } catch (Throwable e) {
                    SnifferErrorReporter.report("sniffer_error", "report", e);
                }
            }
        });
    }

    private void registerBackgroundListener() {
        AppLifecycleHelper.getInstance().register(new AppLifecycleHelper.AppStateListener() {
            @Override
            public void onBackground() {
                // The uploader is flushed directly on the thread delivering the background
                // callback, while the counter flush is handed to TaskExecutor.
                SnifferUploader.flush();
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        ReportCounter.getInstance().forceFlush();
                    }
                });
            }
        });
    }
}
