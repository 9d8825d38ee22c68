package com.meituan.android.common.holmes.commands.v1.instant;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.android.common.holmes.Reporter;
import com.meituan.android.common.holmes.bean.Data;
import com.meituan.android.common.holmes.commands.instant.InstantCommand;
import com.meituan.android.common.moon.function.upload.UploadUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * function： 上传文件
 */
public class FileUploadCommand implements InstantCommand {

    @Nullable
    @Override
    public Data execute(@NonNull final String name, @Nullable Map<String, String> args) throws Exception {
        Data data = new Data(name, "link");
        String filePath = args == null ? null : args.get("filePath");
        if (!TextUtils.isEmpty(filePath)) {
            final File file = new File(filePath);
            if (file.exists()) {  // 文件存在， 直接上传
                uploadFile(name, file);
                return null;
            } else {  // 说明没有这个文件， 有可能是filePath是正则表达式
                String parent = file.getParent();
                final Pattern pattern = Pattern.compile(file.getName());
                File[] files = new File(parent).listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return pattern.matcher(name).matches();
                    }
                });

                if (files != null && files.length > 0) {
                    uploadFiles(name, files);
                    return null;
                } else {
                    data.addInfo(file.getAbsolutePath() + " is not found.");
                }

            }
        } else {
            data.addInfo("filePath is null.");
        }
        return data;
    }

    private void uploadFiles(String name, File[] files) {
        for (File file: files) {
            if (!file.isDirectory()) {
                uploadFile(name, file);
            }
        }
    }

    private void uploadFile(final String name, final File file) {
        if (!file.exists()) {
            return;
        }
        final Data data = new Data(name, "link");
        data.addInfo(file.getAbsolutePath());
        long lastModified = file.lastModified();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        data.addInfo("文件最后修改时间:" + sdf.format(new Date(lastModified)));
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
    }

    @NonNull
    @Override
    public String getName() {
        return "instant_file_upload";
    }
}
