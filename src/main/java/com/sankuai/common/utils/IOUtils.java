package com.sankuai.common.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流工具
 */
public class IOUtils {

    /**
     * Closes quietly; null is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
