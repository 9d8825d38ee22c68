/*
 * Holds the dynamically delivered logging configuration as a process-wide singleton, parsed from a
 * JSON string into ConfigBean. Configuration arrives two ways: loadConfig reads the cached string
 * at startup, and onChanged re-parses whenever HornConfig pushes an update after registerListener.
 * Each parse also hands the black list to BlackListManager, and a failed or null parse falls back
 * to an empty default config with fixed merge intervals. The getters read the shared config under
 * the instance lock and return fallbacks while nothing is loaded.
 */
package com.meituan.android.common.kitefly;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.horn.HornConfig;
import com.meituan.android.common.horn.HornConfigListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 动态读取配置类
 */

class BabelConfig implements HornConfigListener {

    private static final BabelConfig INSTANCE = new BabelConfig();

    /**
     * Replaced as a whole by parseConfig; readers lock on this instance so they see one complete
     * object.
     */
    @android.support.annotation.GuardedBy("this")
    private ConfigBean config;

    public static BabelConfig getInstance() {
        return INSTANCE;
    }


    @android.support.annotation.AnyThread
    public void registerListener() {
        // Registers this instance for the babel-config key with the library version as an
        // argument; later updates arrive in onChanged.
        HashMap<String, Object> args = new HashMap<>();
        args.put("babelVersion", "3.15.22");
        HornConfig.register("babel-config", this, args);
    }


    @WorkerThread
    public void loadConfig() {
        // Fast path without the lock. The null check is repeated inside the lock so two concurrent
        // callers cannot both parse the cached string.
        if (config != null) {
            return;
        }
        String configStr = HornConfig.getCachedConfig("babel-config");
        // An empty or absent cache leaves config null, so getters keep returning their fallbacks
        // until onChanged delivers a value.
        if (!TextUtils.isEmpty(configStr)) {
            synchronized (this) {
                if (config == null) {
                    parseConfig(configStr);
                }
            }
        }
    }

    private synchronized void parseConfig(String configStr) {
        Gson gson = new Gson();
        try {
            config = gson.fromJson(configStr, ConfigBean.class);
        } catch (Throwable e) {
            // Malformed JSON is replaced by the default; an empty JSON string makes Gson return
            // null instead, which is handled just below.
            useDefaultConfig();
        }
        if (config == null) {
            useDefaultConfig();
        }
        // config is non-null here; the black list may still be null if the parsed JSON omitted
        // that field.
        BlackListManager.getInstance().setBlackList(config.black_list);
    }

    private void useDefaultConfig() {
        Gson gson = new Gson();
        config = gson.fromJson(DEFAULT_CONFIG, ConfigBean.class);
        // The default JSON has no interval fields, so they are set here: rt interval 1000 and nrt
        // interval 2000.
        config.rt_merge_interval = 1000;

        config.nrt_merge_interval = 2000;
    }

    @Override
    public void onChanged(boolean b, String s) {
        // Runs on every push and replaces any config loaded earlier; the boolean argument is not
        // used.
        parseConfig(s);
    }

    public synchronized List<String> getHostLevel4CategoryList() {
        if (this.config != null && this.config.host_level_4_category_list != null) {
            return this.config.host_level_4_category_list;
        }
        return Collections.emptyList();
    }

    /**
     * Returns the path of the first category whose type string contains the given type as a
     * substring, so a category with type "ab,cd" matches both "cd" and "b". No categories or no
     * match yields the default name.
     */
    public synchronized String getCategoryPath(String type){
        if(this.config == null || this.config.category_list == null || this.config.category_list.size() == 0){
            return "met_babel_android";
        }
        for(ConfigBean.Category category : this.config.category_list){
            if(category.type != null && category.type.contains(type)){
                return category.path;
            }
        }
        return "met_babel_android";
    }

    /**
     * Same first-match search as getCategoryPath, returning the category name instead of the path.
     */
    public synchronized String getCategoryName(String type){
        if(this.config == null || this.config.category_list == null || this.config.category_list.size() == 0){
            return "met_babel_android";
        }
        for(ConfigBean.Category category : this.config.category_list){
            if(category.type != null && category.type.contains(type)){
                return category.category;
            }
        }
        return "met_babel_android";
    }

    public synchronized long getRtMergeInterval() {
        if (this.config == null) {
            // -1 means no config has been loaded yet; once one exists, its parsed value is
            // returned.
            return -1;
        }
        return this.config.rt_merge_interval;
    }

    public synchronized long getNrtMergeInterval() {
        if (this.config == null) {
            return -1;
        }
        return this.config.nrt_merge_interval;
    }

    /**
     * Fallback JSON with empty lists, used by useDefaultConfig.
     */
    private static final String DEFAULT_CONFIG = "{\n" +
            "    \"black_list\": [],\n" +
            "    \"host_level_4_category_list\": [],\n" +
            "    \"category_list\" : [\n" +
            "    \n" +
            "    ]\n" +
            "}";

}
