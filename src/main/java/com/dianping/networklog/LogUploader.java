package com.dianping.networklog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends each asked day's log file (files/logan/<date>.log, written by Logan.w) to
 * LogConfig.uploadUrl through LoganHttpClient on a background thread, with the app, instance,
 * device and business in headers, and reports each day's result (200 when the server took it, -1
 * when there is no file or no answer) to the upload status listener.
 */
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
        InputStream in;
        try {
            synchronized (Logan.class) {
                in = new FileInputStream(file);
            }
        } catch (Exception e) {
            return -1;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "text/plain; charset=utf-8");
        headers.put("appId", String.valueOf(LoganConfig.appId));
        headers.put("instanceId", LoganInstanceId.getInstanceId(LogConfig.getContext()));
        headers.put("unionId", unionId == null ? "" : unionId);
        headers.put("bizName", biz == null ? "" : biz);
        headers.put("fileDate", date);
        if (LoganConfig.version != null) {
            headers.put("appVersion", LoganConfig.version);
        }
        // doPostRequest closes the file stream and gives a body only for HTTP 200.
        byte[] answer = LoganHttpClient.getInstance().doPostRequest(LogConfig.uploadUrl, in, headers);
        return answer != null ? 200 : -1;
    }
}
