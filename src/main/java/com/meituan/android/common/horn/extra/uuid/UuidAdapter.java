/*
 * Implements UuidProvider on top of the GetUUID singleton, with three ways to get an id. getUuid
 * returns GetUUID's synchronous result, requestUuid passes the answer to a UuidCallback through a
 * UUIDListener, and getCachedUuid reads GetUUID's own cached copy.
 */
package com.meituan.android.common.horn.extra.uuid;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.uuid.GetUUID;
import com.meituan.uuid.UUIDListener;

class UuidAdapter implements UuidProvider {

    @Override
    public String getUuid(@NonNull Context context) {
        return GetUUID.getInstance().getUUID(context);
    }

    @Override
    public void requestUuid(@NonNull Context context, final UuidCallback callback) {
        GetUUID.getInstance().getUUID(context, new UUIDListener() {
            @Override
            public void notify(Context context, String uuid) {
                // The callback may be null, in which case the listener discards the uuid.
                if (callback != null) {
                    callback.onUuid(context, uuid);
                }
            }
        });
    }

    @Override
    public String getCachedUuid(@NonNull Context context) {
        return GetUUID.getInstance().loadUUIDFromSelfCache(context);
    }

}
