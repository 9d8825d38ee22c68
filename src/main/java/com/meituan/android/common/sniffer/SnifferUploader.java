package com.meituan.android.common.sniffer;

import android.content.Context;

import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.sniffer.bean.Message;
import com.meituan.android.common.sniffer.util.JsonUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects sniffer reports, with the app's user, city and apk hash, and sends them in batches
 * through Babel: when the batch is full, and on flush (the app going to the background).
 */
final class SnifferUploader {
    private static final String TAG = "sniffer";
    private static final int BATCH_SIZE = 20;
    private static final List<Message> pending = new ArrayList<>();

    static void init(Context context) {
        BabelLogger.init(context);
    }

    static void upload(Message message) {
        SnifferListener listener = Sniffer.getListener();
        message.getCustomFieldMap().put("userId", listener.getUserId());
        message.getCustomFieldMap().put("cityId", listener.getCityId());
        message.getCustomFieldMap().put("apkHash", listener.getApkHash());
        boolean full;
        synchronized (pending) {
            pending.add(message);
            full = pending.size() >= BATCH_SIZE;
        }
        if (full) {
            flush();
        }
    }

    static void flush() {
        List<Message> messages;
        synchronized (pending) {
            messages = new ArrayList<>(pending);
            pending.clear();
        }
        for (Message message : messages) {
            BabelLogger.log(new Log.Builder(JsonUtils2.getGson().toJson(message))
                    .tag(TAG)
                    .ts(System.currentTimeMillis())
                    .build());
        }
    }
}
