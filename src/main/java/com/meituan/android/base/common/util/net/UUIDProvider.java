package com.meituan.android.base.common.util.net;

/**
 * The device uuid.
 */
public interface UUIDProvider {
    String getUUID();
}
