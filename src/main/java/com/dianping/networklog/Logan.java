package com.dianping.networklog;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * The log kit's writer: w() takes one log line with its type and tags; the line goes to the
 * platform log under the first tag and, once LoganConfig.init has run, is appended as plain text
 * to the day's file files/logan/<yyyy-MM-dd>.log that LogUploader sends.
 */
public class Logan {

    public static void w(String log, int type) {
        w(log, type, null);
    }

    public static void w(String log, int type, String[] tags) {
        String tag = tags != null && tags.length > 0 && tags[0] != null ? tags[0] : "Logan";
        Log.i(tag, "[" + type + "] " + log);
        File dir = LoganConfig.logDir();
        if (dir == null) {
            return;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
        synchronized (Logan.class) {
            Writer writer = null;
            try {
                dir.mkdirs();
                writer = new OutputStreamWriter(new FileOutputStream(new File(dir, day + ".log"), true), "UTF-8");
                writer.write(time + " [" + type + "] " + (tags == null ? "[]" : Arrays.toString(tags)) + " " + log + "\n");
            } catch (Exception e) {
                Log.w("Logan", "write", e);
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }
}
