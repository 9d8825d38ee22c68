/*
 * Stand-in for the network-log SDK's uploader (Logan, the maker's log kit, not served): posts each
 * asked day's log file (files/logan/<date>.log, written by Logan.w) to LogConfig.uploadUrl on a
 * background thread, with the app, device and business in headers, and reports each day's HTTP status
 * (or -1 when there is no file or no answer) to the upload status listener.
 */
package com.dianping.networklog;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LogUploader {

    public static void upload(final String[] dates, final String unionId, final String biz) {
        if (dates == null || dates.length == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String date : dates) {
                    int status = uploadDay(date, unionId, biz);
                    LoganConfig.UploadStatusCallback callback = LoganConfig.uploadStatusCallback;
                    if (callback != null) {
                        callback.onLisenterUploadLogStatus(date, status);
                    }
                }
            }
        }, "LoganUpload").start();
    }

    static int uploadDay(String date, String unionId, String biz) {
        File dir = LoganConfig.logDir();
        File file = dir == null ? null : new File(dir, date + ".log");
        if (file == null || !file.isFile()) {
            return -1;
        }
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            synchronized (Logan.class) {
                in = new FileInputStream(file);
            }
            conn = (HttpURLConnection) new URL(LogConfig.uploadUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            conn.setRequestProperty("appId", String.valueOf(LoganConfig.appId));
            conn.setRequestProperty("unionId", unionId == null ? "" : unionId);
            conn.setRequestProperty("bizName", biz == null ? "" : biz);
            conn.setRequestProperty("fileDate", date);
            if (LoganConfig.version != null) {
                conn.setRequestProperty("appVersion", LoganConfig.version);
            }
            OutputStream out = conn.getOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            return conn.getResponseCode();
        } catch (Exception e) {
            if (LogConfig.isDebug) {
                Log.w("LogUploader", "upload " + date, e);
            }
            return -1;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
