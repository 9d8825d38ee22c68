package com.meituan.android.base.common.util.net;

/**
 * The device uuid, and listeners told once it is known.
 */
public interface UUIDProvider {
    String getUUID();

    void addListener(MtUUIDListener listener);

    void removeListener(MtUUIDListener listener);

    interface MtUUIDListener {
        void notify(String uuid);
    }
}
