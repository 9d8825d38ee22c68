/*
 * Sends crash bytes through a RemoteClient rather than HTTP and reports the client's boolean
 * answer as the result. With a null client, or when the call throws, the result is failed.
 */
package com.meituan.android.common.locate.mtbf.impl;

import com.meituan.android.common.locate.mtbf.spec.Transport;
import com.meituan.android.common.locate.remote.RemoteClient;
import com.meituan.android.common.locate.util.LogUtils;

public class RemoteCrashUploader implements Transport<byte[], RemoteCrashUploader.RemoteUploadResult> {
    private RemoteClient remoteClient;

    public RemoteCrashUploader(RemoteClient remote) {
        this.remoteClient = remote;
    }

    @Override
    public RemoteUploadResult send(byte[] data) {
        RemoteUploadResult uploadResult = new RemoteUploadResult();
        if (remoteClient != null) {
            try {
                uploadResult.setSuccess(remoteClient.sendCrashData(data));
            } catch (Throwable e) {
                LogUtils.log(e);
                uploadResult.setSuccess(false);
            }
        }
        return uploadResult;
    }

    /**
     * Starts as failed; only send in the enclosing class sets it.
     */
    public static class RemoteUploadResult implements Transport.TransportResult {

        private boolean success = false;

        public RemoteUploadResult() {

        }

        private void setSuccess(boolean success) {
            this.success = success;
        }

        @Override
        public boolean isSuccess() {
            return success;
        }
    }
}
