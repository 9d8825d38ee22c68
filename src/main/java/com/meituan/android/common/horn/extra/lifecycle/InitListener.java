package com.meituan.android.common.horn.extra.lifecycle;

/**
 * Told by a LifecycleInitializer when its init is done.
 */
public interface InitListener {
}
