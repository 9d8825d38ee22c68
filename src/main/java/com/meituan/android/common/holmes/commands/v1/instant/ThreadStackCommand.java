package com.meituan.android.common.holmes.commands.v1.instant;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.android.common.holmes.bean.Data;
import com.meituan.android.common.holmes.commands.instant.InstantCommand;
import com.meituan.android.common.holmes.scanner.ThreadStackScanner;

import java.util.Map;

/**
 * function： 获取进程所有的线程堆栈信息
 *
 */
public class ThreadStackCommand implements InstantCommand {

    @Nullable
    @Override
    public Data execute(@NonNull String name, @Nullable Map<String, String> args) throws Exception {
        Data data = new Data(name, "text");
        String stackInfo = ThreadStackScanner.scan();
        if (!TextUtils.isEmpty(stackInfo)) {
            data.setText(stackInfo);
        } else {
            data.addInfo("thread stack info is null.");
        }
        return data;
    }

    @NonNull
    @Override
    public String getName() {
        return "instant_thread_stack";
    }
}
