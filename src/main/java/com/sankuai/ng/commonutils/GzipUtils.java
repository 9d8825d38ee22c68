package com.sankuai.ng.commonutils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * gzip工具类
 */
public final class GzipUtils {
    private GzipUtils() {
    }

    /**
     * 解压gzip数据为UTF-8字符串
     */
    public static String decompress(byte[] data) throws IOException {
        if (data == null || data.length == 0) {
            return null;
        }
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
