package com.meituan.android.common.horn.extra.monitor;

import android.support.annotation.af;
import android.support.annotation.ag;

import java.util.Map;

/**
 * Reporting sink. Data is gated by a primary key, while errors carry a secondary key plus an int
 * error code.
 */
public interface MonitorListener {
    /**
     * 是否上报该 key 对应的内容。
     */
    boolean shouldReport(@af String primaryKey);

    /**
     * 上报该内容。
     */
    void reportData(@af Map<String, Object> data);

    /**
     * @param secondaryKey 异常的 key
     * @param errorCode    错误码
     * @param throwable    异常
     */
    void reportError(@ag String secondaryKey, int errorCode, @ag Throwable throwable);
}
