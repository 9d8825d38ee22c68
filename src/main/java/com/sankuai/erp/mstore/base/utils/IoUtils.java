package com.sankuai.erp.mstore.base.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public final class IoUtils {

    private static final int HEADER_LENGTH = 4;

    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do
        }
    }

    /**
     * The file's first four bytes as unsigned values; null when the file is shorter or unreadable.
     */
    public static int[] readFileHeader(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            int[] header = new int[HEADER_LENGTH];
            for (int i = 0; i < HEADER_LENGTH; i++) {
                int b = in.read();
                if (b < 0) {
                    return null;
                }
                header[i] = b;
            }
            return header;
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }
}
