package com.sankuai.ng.commonutils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * zip工具类
 */
public final class ZipUtils {
    private ZipUtils() {
    }

    /**
     * 把单个文件压缩为zip文件
     */
    public static boolean zipFile(File src, File dst) throws IOException {
        if (src == null || !src.isFile() || dst == null) {
            return false;
        }
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dst));
        InputStream in = null;
        try {
            in = new FileInputStream(src);
            out.putNextEntry(new ZipEntry(src.getName()));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            out.closeEntry();
            return true;
        } finally {
            if (in != null) {
                in.close();
            }
            out.close();
        }
    }
}
