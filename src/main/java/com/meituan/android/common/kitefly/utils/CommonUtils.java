/*
 * Static helpers for reporting: a cached token read from BabelLogger's config, Deflater
 * compression of byte arrays, and day formatting of timestamps given in seconds or milliseconds.
 */
package com.meituan.android.common.kitefly.utils;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.babel.BabelLogger;
import com.sankuai.common.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.Deflater;

/**
 * Description: 一些常用的工具方法
 */

public class CommonUtils {

    /**
     * Cached after the first non-empty read; package-visible.
     */
    static String token;


    /**
     * 获取token
     */
    public static String getToken(Context context) {
        // While the cached token is empty the config is consulted again, so a token that becomes
        // available after the first call is still picked up.
        if (TextUtils.isEmpty(token)) {
            if (BabelLogger.getConfig() != null) {
                token = BabelLogger.getConfig().getToken();
            } else {
                token = "";
            }
        }
        return token;
    }

    /**
     * 使用 Deflater 压缩数据
     */
    public static byte[] compress(byte[] data, int level) {
        // level is a Deflater level (0 to 9, or -1 for the default); an out-of-range value makes
        // this constructor throw.
        Deflater deflater = new Deflater(level);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        try {
            // Drains the compressed output 1024 bytes per pass until all input is done; 2500
            // output bytes take three passes of 1024, 1024 and 452.
            while (!deflater.finished()) {
                int count = deflater.deflate(buf);
                bos.write(buf, 0, count);
            }
            bos.flush();
            deflater.end();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(bos);
        }
        return bos.toByteArray();
    }

    public static String formatDate(long date) {
        date = toMillis(date);
        // Formats in the device's default time zone, so one instant can give different days on
        // different devices.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date day = new Date();
        day.setTime(date);
        return dateFormat.format(day);
    }

    public static long toMillis(long date) {
        // Values below 10^12 are treated as seconds: 1600000000 becomes 1600000000000, while
        // 1600000000000 is returned unchanged.
        return date < 1000000000000L ? date * 1000l : date;
    }
}
