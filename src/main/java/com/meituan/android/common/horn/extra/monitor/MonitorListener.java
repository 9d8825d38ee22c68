package com.meituan.android.common.horn.extra.monitor;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

/**
 * Reporting sink. Data is gated by a primary key, while errors carry a secondary key plus an int
 * error code.
 */
public interface MonitorListener {
    /**
     * 是否上报该 key 对应的内容。
     */
    boolean shouldReport(@NonNull String primaryKey);

    /**
     * 上报该内容。
     */
    void reportData(@NonNull Map<String, Object> data);

    /**
     * @param secondaryKey 异常的 key
     * @param errorCode    错误码
     * @param throwable    异常
     */
    void reportError(@Nullable String secondaryKey, int errorCode, @Nullable Throwable throwable);
}
