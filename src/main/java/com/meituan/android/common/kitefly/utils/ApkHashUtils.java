/*
 * Reads and caches the first line of the robust.apkhash asset, returning an empty string when the
 * context is null or reading fails.
 */
package com.meituan.android.common.kitefly.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

@Deprecated
public class ApkHashUtils {

    private static String apkHash;

    public static String getApkHash(Context context){
        // An empty result is not kept, so every call retries the asset read until it gets a
        // non-empty line.
        if(TextUtils.isEmpty(apkHash)){
            apkHash = readApkHashSafe(context);
        }
        return apkHash;
    }

    private static String readApkHashSafe(Context context) {
        if(context == null){
            return "";
        }
        try {
            // Catching Throwable makes runtime errors from the asset manager also yield an empty
            // string.
            return readFirstLine(context, "robust.apkhash");
        } catch (Throwable e) {
            //noop
        }
        return "";
    }

    private static String readFirstLine(Context context, String assetFileName) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetFileName)));
            // Only the first line is returned; the finally block closes the reader whether or not
            // reading succeeded.
            return reader.readLine();
        } catch (IOException ignored) {
            // noop
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                    // noop
                }
            }
        }
        return "";
    }
}
