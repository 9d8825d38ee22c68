package com.meituan.android.common.holmes.commands.v1.instant;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.android.common.holmes.HolmesContext;
import com.meituan.android.common.holmes.Reporter;
import com.meituan.android.common.holmes.bean.Data;
import com.meituan.android.common.holmes.commands.instant.InstantCommand;
import com.meituan.android.common.moon.function.upload.UploadUtil;

import java.io.File;
import java.util.Map;

/**
 * function： 上传local log
 */
public class LocalLogCommand implements InstantCommand {

    @Nullable
    @Override
    public Data execute(@NonNull final String name, @Nullable Map<String, String> args) throws Exception {
        final Data data = new Data(name, "logcat");
        File filesDir = HolmesContext.getContext().getFilesDir();
        if (filesDir.exists()) {
            File file = new File(filesDir.getAbsolutePath(), "/kitefly_holmes/log.txt");
            if (file.exists()) {
                UploadUtil.upload(file.getAbsolutePath(), new UploadUtil.UploadCallback() {
                    @Override
                    public void onSuccess(String url) {
                        data.addLink(url);
                        Reporter.reportData(data);
                    }

                    @Override
                    public void onFailure(String error) {
                        data.addError(error);
                        Reporter.reportData(data);
                    }
                });
                return null;
            } else {
                data.addInfo("filePath is not exists.");
            }
        } else {
            data.addInfo("filePath is not exists.");
        }
        return data;
    }

    @NonNull
    @Override
    public String getName() {
        return "instant_local_log";
    }
}
