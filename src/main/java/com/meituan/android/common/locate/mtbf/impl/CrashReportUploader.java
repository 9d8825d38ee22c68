/*
 * Sends a crash payload through OkHttp as an octet-stream POST to the configured URL. The request
 * carries a "gzipped: 1" header and the user info that LocationUtils adds. The call runs
 * synchronously on the calling thread. The result is successful only when the status is 2xx and
 * the body contains "success"; network errors, other statuses and bodies without that text all
 * give a failed result.
 */
package com.meituan.android.common.locate.mtbf.impl;

import com.meituan.android.common.locate.mtbf.spec.Transport;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CrashReportUploader implements Transport<byte[], CrashReportUploader.UploadResult> {
    private OkHttpClient httpClient;
    private String uploadUrl;

    private static final String SUCCESS_TEXT = "success";

    public CrashReportUploader(OkHttpClient httpClient, String uploadUrl) {
        this.httpClient = httpClient;
        this.uploadUrl = uploadUrl;
    }

    @Override
    public UploadResult send( byte[] data) {
        UploadResult uploadResult = new UploadResult();
            Response response = null;
            try {
                MediaType type = MediaType.parse("application/octet-stream");
                Request.Builder requestBuilder = LocationUtils.addUserInfoInRequestBuilder((new Request.Builder().url(uploadUrl).post(RequestBody.create(type, data))).addHeader("gzipped", "1"));
                Call call = httpClient.newCall(requestBuilder.build());
                // execute blocks until the response arrives, so send must not run on the main
                // thread.
                response = call.execute();
            } catch (Throwable e) {
                LogUtils.log(e);
                uploadResult.setSuccess(false);
                return uploadResult;
            }
            if (response != null) {
                if (response.isSuccessful()) {
                    try {
                        // The raw body is kept as the message even when it lacks "success", so
                        // getMessage can show it on a failed result.
                        String msg = response.body().string();
                        uploadResult.setMessage(msg);
                        if(msg != null && msg.contains(SUCCESS_TEXT)){
                            LogUtils.d("CrashReporter report success");
                            uploadResult.setSuccess(true);
                        }
                    } catch (Throwable e) {
                        LogUtils.log(e);
                        uploadResult.setSuccess(false);
                    }
                } else {
                    // For a non-2xx status the body is never read, so the message stays null and
                    // success stays false.
                    response.close();
                }
            }
        return uploadResult;
    }


    /**
     * Starts as failed with a null message; the private setters are reachable from the enclosing
     * class, and send is the only caller.
     */
    public static class UploadResult implements Transport.TransportResult {

        private boolean success = false;
        private String message;

        public UploadResult() {

        }

        private void setSuccess(boolean success) {
            this.success = success;
        }

        private void setMessage(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public boolean isSuccess() {
            return success;
        }
    }
}
