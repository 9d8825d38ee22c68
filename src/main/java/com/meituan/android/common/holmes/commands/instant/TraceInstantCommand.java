package com.meituan.android.common.holmes.commands.instant;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.android.common.holmes.HolmesContext;
import com.meituan.android.common.holmes.bean.Data;
import com.meituan.android.common.holmes.bean.TraceLog;
import com.meituan.android.common.holmes.trace.TraceManager;
import com.meituan.android.common.holmes.util.SystemUtil;
import com.meituan.android.common.moon.function.upload.UploadUtil;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TraceInstantCommand implements InstantCommand {

    @Override
    @NonNull
    public Data execute(@NonNull String taskName, @Nullable Map<String, String> serverArgs) throws Exception {
        Data data = new Data(taskName, "default");
        if (serverArgs == null) {
            data.addError("trace log args is null");
            return data;
        }

        String traceType = serverArgs.get("traceType");
        if (TextUtils.isEmpty(traceType) || traceType.equals("0")) {
            return queryTraceLog(taskName, serverArgs);
        }
        return uploadDatabase(taskName);
    }

    private Data queryTraceLog(@NonNull String taskName, @NonNull Map<String, String> serverArgs) {
        Data data = new Data(taskName, "trace");
        String start = serverArgs.get("start");
        int size = Integer.valueOf(serverArgs.get("size"));
        String thread = serverArgs.get("thread");
        String forward = serverArgs.get("forwardSize");
        int threadId = 0;
        int forwardSize = 0;
        if (!TextUtils.isEmpty(thread)) {
            try {
                threadId = Integer.valueOf(thread);
            } catch (NumberFormatException e) {
                data.addError(e);
            }
        }
        if (!TextUtils.isEmpty(forward)) {
            try {
                forwardSize = Integer.valueOf(forward);
            } catch (NumberFormatException e) {
                data.addError(e);
            }
        }
        List<List<TraceLog>> traceLogs = TraceManager.getInstance().queryTraceLogs(start, forwardSize, size, threadId);
        Set<String> blackSet = TraceManager.getInstance().getBlackSet();
        if (traceLogs == null) {
            if (blackSet != null && blackSet.contains(start)) {
                data.addInfo("The method has been marked as blacklist ");
            } else {
                long count = TraceManager.getInstance().getTraceLogCount();
                if (count > 0) {
                    data.addInfo("Trace log not found. ");
                    data.addInfo("Trace log total count: " + count);
                } else {
                    data.addInfo("Trace log databases not exist.");
                    data.addInfo("DB path: " + TraceManager.getInstance().getDbPath());
                    data.addInfo("Internal available storage size: " + SystemUtil.getInternalAvailableStorage() + " MB");
                    data.addInfo("External available storage size: " + SystemUtil.getExternalAvailableStorage() + " MB");
                }
            }
            return data;
        }
        if (blackSet != null) {
            data.setBlackSet(blackSet);
        }
        data.setTraceLog(traceLogs);

        return data;
    }

    private Data uploadDatabase(@NonNull String taskName) {
        final Data data = new Data(taskName, "link");
        String name = "holmes.db";
        File file = HolmesContext.getContext().getDatabasePath(name);
        final String path = file.getPath();
        final CountDownLatch latch = new CountDownLatch(1);
        UploadUtil.upload(path, new UploadUtil.UploadCallback() {
            @Override
            public void onSuccess(String link) {
                data.addLink(link);
                latch.countDown();
            }

            @Override
            public void onFailure(String error) {
                data.addInfo(error);
                latch.countDown();
            }
        });
        try {
            if (!latch.await(180000, TimeUnit.MILLISECONDS)) {
                data.addError("upload database timeout");
            }
        } catch (InterruptedException e) {
            data.addInfo(e.getMessage());
        }
        return data;
    }

    @Override
    @NonNull
    public String getName() {
        return "instant_trace";
    }
}
