package com.meituan.android.common.holmes.commands.method;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.AnyThread;

import com.meituan.android.common.holmes.bean.Data;
import com.meituan.android.common.holmes.commands.Command;

import java.util.Map;

public interface MethodEndCommand extends Command {

    @Nullable
    @AnyThread
    Data execute(@NonNull MethodResultEvent event, @NonNull String taskName, @NonNull Map<String, String> serverArgs) throws Exception;
}
