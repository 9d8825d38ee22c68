package com.dianping.networklog;

import android.content.Context;

import java.io.File;

import dianping.com.nvlinker.NVLinker;

/**
 * The log kit's set-up: init gives the kit the app's context, id, channel, version and linker; the
 * kit then keeps each day's lines in files/logan/<yyyy-MM-dd>.log (see Logan.w) for LogUploader.
 */
public class LoganConfig {

    public interface UploadStatusCallback {
        void onLisenterUploadLogStatus(String name, int status);
    }

    static volatile Context context;
    static volatile int appId;
    static volatile String channel;
    static volatile String version;
    static volatile NVLinker.ILikner linker;
    static volatile UploadStatusCallback uploadStatusCallback;

    public static void init(Context ctx, int id, String appChannel, String appVersion, NVLinker.ILikner nvLinker) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        appId = id;
        channel = appChannel;
        version = appVersion;
        linker = nvLinker;
    }

    public static void setDebug(boolean debug) {
        LogConfig.isDebug = debug;
    }

    public static void setUploadStatusListener(UploadStatusCallback callback) {
        uploadStatusCallback = callback;
    }

    /** The folder of the day files; null before init. */
    static File logDir() {
        Context ctx = context;
        return ctx == null ? null : new File(ctx.getFilesDir(), "logan");
    }
}
