/*
 * Declares a string key-value config store whose put can name a cache level, memory or disk.
 */
package com.sankuai.base.iservices;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IConfigManager {

    @CacheLevel
    int LEVEL_MEMORY = 0;
    @CacheLevel
    int LEVEL_DISK = 1;

    String get(String key);

    void put(String key, String value);

    void put(String key, String value, @CacheLevel int level);

    String getOrDefault(String key, String defaultValue);

    void remove(String key);

    /**
     * Source retention means the annotation is dropped at compile time and checks nothing at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface CacheLevel {
    }
}
