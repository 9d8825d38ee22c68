package com.sankuai.common.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 文件移动与写入
 */
public class FileMover {

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Moves src to dst (rename, or copy then delete across file systems); false when src is missing
     * or the move fails.
     */
    public static boolean move(String src, String dst) {
        File from = new File(src);
        File to = new File(dst);
        if (!from.exists()) {
            return false;
        }
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        if (from.renameTo(to)) {
            return true;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            return false;
        } finally {
            IOUtils.close(in);
            IOUtils.close(out);
        }
        return from.delete();
    }

    /**
     * Writes text (UTF-8) to the file, appending or replacing; false on failure.
     */
    public static boolean write(File file, String content, boolean append) {
        if (file == null) {
            return false;
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
            writer.write(content == null ? "" : content);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IOUtils.close(writer);
        }
    }
}
