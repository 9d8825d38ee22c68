package com.sankuai.common.utils;

import android.os.Environment;

/**
 * 文件移动与写入
 */
public class FileMover {

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
