/*
 * Implements SharkPushService by handing work to e. init calls e.a() with no arguments. subscribe
 * passes the channel and an anonymous g.a to e.a and returns that call's int unchanged; the g.a
 * sends byte payloads to onMessage and code-plus-text errors to onError.
 */
package com.meituan.android.common.horn.extra.sharkpush;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dianping.sharkpush.e;
import com.dianping.sharkpush.g;

class SharkPushAdapter implements SharkPushService {

    @Override
    public void init(@NonNull Context context) {
        e.a();
    }

    @Override
    public int subscribe(String channel, final PushCallback callback) {
        return e.a(channel, new g.a() {
            @Override
            public void a(String channel, byte[] msg) {
                // A null callback is allowed; both overrides then drop the event instead of
                // throwing.
                if (callback != null) {
                    callback.onMessage(channel, msg);
                }
            }

            @Override
            public void a(String channel, int code, String message) {
                if (callback != null) {
                    callback.onError(channel, code, message);
                }
            }
        });
    }
}
