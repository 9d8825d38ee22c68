package com.sankuai.model.utils;

import android.os.Environment;

/**
 * External storage state.
 */
public class StorageUtils {

    public static boolean isExternalWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalUnavailable() {
        return !isExternalWritable();
    }
}
