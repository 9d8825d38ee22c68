package com.meituan.android.mrn.dioupdate;

/**
 * 更新方式
 */
public enum UpdateType {
    //增量更新
    DIFF,
    //全量更新
    WHOLE,
    //使用本地Bundle
    LOCAL
}
