/*
 * Downloads one URL on a background thread and stores the body as a randomly named file in a
 * "customer" folder under the app's external pictures directory. doInBackground returns the file's
 * absolute path, or an empty string for a rejected argument, a false canSaveFile check, a
 * non-success response, a collected context or an IOException. On success it first posts a message
 * carrying the file's URI to the constructor's handler. onPostExecute then runs showResult on the
 * main thread, which picks the toast from whether the path is empty. The context is held weakly,
 * so once it is collected the task returns early or shows nothing.
 */
package com.meituan.epassport.manage.utils.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.FileUriHelper;
import com.meituan.metrics.traffic.reflection.OkHttpTrafficHook;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.UUID;

import okio.BufferedSink;
import okio.Okio;

public class FileDownloadTask extends AsyncTask<String, Void, String> {

    /**
     * The client and the traffic hook installed on it in the static block are shared by every
     * instance of the task.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();
    private WeakReference<Context> contextRef;
    private String fileExtension;
    private Handler handler;
    /**
     * Set as Message.what by sendFileMessage so the receiving handler can recognise the message;
     * the file URI sits in its data under the key "uri".
     */
    public static final int SAVED_MESSAGE = 1000;

    static {
        OkHttpTrafficHook.install(httpClient);
    }

    protected String doInBackground(String... uris) {

        String fileSavedPath = "";
        if (uris == null) {
            return fileSavedPath;
        }
        // Exactly one URI is accepted: execute() with none or with two returns "" before any
        // request is built.
        if (uris.length < 1 || uris.length > 1) {
            return fileSavedPath;  //uris 不能为null，超过1个也不行
        }

        String uri = uris[0];
        if (TextUtils.isEmpty(uri)) {
            return fileSavedPath;
        }

        Request req = new Request.Builder().url(uri).build();

        try {

            if (!DownloadHelper.canSaveFile()) {
                return fileSavedPath;
            }

            // A blocking call, which is allowed here because doInBackground runs off the main
            // thread.
            Response res = httpClient.newCall(req).execute();
            BufferedSink bufferedSink = null;
            try {
                if (!res.isSuccessful()) {
                    return fileSavedPath;
                }
                Context context = contextRef.get();
                if (context == null) {
                    return fileSavedPath;
                }
                // A fresh UUID per download means fetching the same URL twice gives two files
                // rather than overwriting, e.g. "<uuid>.jpg" for extension "jpg".
                String fileName = UUID.randomUUID().toString();
                File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) , "/customer");
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File file = new File(dir, fileName + "." + fileExtension);
                bufferedSink = Okio.buffer(Okio.sink(file));
                bufferedSink.writeAll(res.body().source());
                bufferedSink.close();
                res.body().close();
                fileSavedPath = file.getAbsolutePath();
                // The handler message goes out from the background thread before onPostExecute
                // shows the toast.
                sendFileMessage(file);
                return fileSavedPath;
            } finally {
                try {
                    if (bufferedSink != null) {
                        bufferedSink.close();
                    }
                } finally {
                    res.body().close();
                }
            }

        } catch (IOException e) {
            return fileSavedPath; // 等同于 return "";
        }
    }

    @Override
    protected void onPostExecute(String fileSavedPath) {
        showResult(fileSavedPath);
    }

    public FileDownloadTask(Context context, Handler handler, String extension) {

        contextRef = new WeakReference<>(context);
        this.fileExtension = extension;
        this.handler = handler;
    }

    protected void showResult(String fileSavedPath) {
        if (contextRef == null) {
            return;
        }
        Context context = contextRef.get();
        if (context == null) {
            return;
        }

        // Success is judged only by a non-empty path, which is also what notifyFileSaved receives.
        if (!TextUtils.isEmpty(fileSavedPath)) {

            ToastUtils.showToast(context, "下载成功");
            DownloadHelper.notifyFileSaved(context, fileSavedPath);


        } else {
            ToastUtils.showToast(context, "下载失败");
        }
    }

    private void sendFileMessage(File file) {

        Message message = Message.obtain();
        message.what = SAVED_MESSAGE;
        Bundle bundle = new Bundle();
        bundle.putParcelable("uri", FileUriHelper.getFileUri(file));
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
