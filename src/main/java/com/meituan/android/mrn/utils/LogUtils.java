package com.meituan.android.mrn.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Streams the device log (logcat) into a file for a log collection session.
 */
public class LogUtils {

    public interface UploadCallback {
        /** Asked before each line; false ends the stream. */
        boolean isUploadAllowed(String key);

        void onError(Throwable e);

        void onComplete();
    }

    /**
     * Appends logcat lines to file until the callback stops it or the log ends.
     *
     * @param tag   only lines of this tag; null for all
     * @param level lowest priority of the tag's lines (V, D, I, W, E); null for all
     */
    public static void upload(String tag, String level, File file, UploadCallback callback) {
        List<String> command = new ArrayList<>();
        command.add("logcat");
        command.add("-v");
        command.add("time");
        if (tag != null) {
            command.add("-s");
            command.add(level != null ? tag + ":" + level : tag);
        }
        Process process = null;
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            Writer writer = new FileWriter(file, true);
            try {
                String line;
                while (callback.isUploadAllowed(tag) && (line = reader.readLine()) != null) {
                    writer.write(line);
                    writer.write('\n');
                }
            } finally {
                writer.close();
                reader.close();
            }
            callback.onComplete();
        } catch (IOException e) {
            callback.onError(e);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
