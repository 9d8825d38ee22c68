package com.meituan.android.mrn.logCollector;

import android.content.Context;

import com.meituan.android.mrn.debug.DebugHostConfig;
import com.meituan.android.mrn.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;

public class CompilerLogCollector extends ContextFileCollector {
    public static final String ENV_DIR_NAME = "compiler-env";
    public static final String LOGS_ZIP_NAME = "compiler-logs.zip";

    public CompilerLogCollector(final Context context, File compileLogFile) {
        super(context, compileLogFile);
    }

    @Override
    protected void uploadLogs() {
        String host = DebugHostConfig.instance.getDefaultHost();
        String url = String.format("http://%s/download/compiler-logs", host);
        try {
            NetworkUtils.downloadFile(url, getStoredFile());
        } catch (IOException e) {
            reportError(e);
        }
    }
}
