package com.meituan.android.common.holmes.commands.v1.instant;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.android.common.holmes.bean.Data;
import com.meituan.android.common.holmes.commands.instant.InstantCommand;

import java.io.File;
import java.util.Map;

/**
 * function： 删除文件
 */
public class FileDeleteCommand implements InstantCommand {

    @Nullable
    @Override
    public Data execute(@NonNull String name, @Nullable Map<String, String> args) throws Exception {
        Data data = new Data(name, "text");
        String filePath = args == null ? null : args.get("filePath");
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                if (file.delete()) {
                    data.setText(filePath + " delete success.");
                } else {
                    data.setText(filePath + " delete failed.");
                }

            } else {
                data.setText(filePath + " is not exists.");
            }

        } else {
            data.setText("filePath args is null");
        }
        return data;
    }

    @NonNull
    @Override
    public String getName() {
        return "instant_file_delete";
    }
}
