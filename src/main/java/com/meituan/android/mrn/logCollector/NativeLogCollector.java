/*
 * Uploads a native log file while the collector runs. On start it gets the "reportLog" executor
 * from ThreadPools and, on that thread, passes the stored file to LogUtils.upload with a null key.
 * The upload may continue only while isStarted() holds, and errors go to reportError. Stopping
 * shuts the executor down.
 */
package com.meituan.android.mrn.logCollector;

import android.content.Context;

import com.meituan.android.mrn.utils.LogUtils;
import com.sankuai.android.jarvis.ThreadPools;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class NativeLogCollector extends ContextLogCollector {

	public static final String LOG_FILE_NAME = "native.log";
	public static final String DIR_NAME = "native";

	private ExecutorService executor = null;

	public NativeLogCollector(Context context, File storedFile) {
		super(context, storedFile);
	}

	@Override
	protected void onStart() {
		super.onStart();

		executor = ThreadPools.getExecutor("reportLog");

        executor.execute(new Runnable() {
            @Override
            public void run() {

                File logFile = getStoredFile();
                // With no stored file there is nothing to upload, so the collector stops itself
                // from the worker thread.
                if (logFile == null) {
                    stop();
                    return;
                }

                LogUtils.upload(null, null, logFile, new LogUtils.UploadCallback() {

                    @Override
                    public boolean isUploadAllowed(String key) {
                        return isStarted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        NativeLogCollector.this.reportError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
        });
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (executor != null) {
			executor.shutdown();
		}
	}
}
