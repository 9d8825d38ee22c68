package com.meituan.sankuai.idcardcamera.utils;

import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * Makes the file (and its folders) at the path; null when it cannot be made.
     */
    public static File createFile(String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return null;
        }
        try {
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            Log.e("FileUtils", "createFile " + path, e);
            return null;
        }
        return file;
    }
}
