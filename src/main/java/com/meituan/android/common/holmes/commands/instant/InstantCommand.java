package com.meituan.android.common.holmes.commands.instant;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.meituan.android.common.holmes.bean.Data;
import com.meituan.android.common.holmes.commands.Command;

import java.util.Map;

public interface InstantCommand extends Command {

    @Nullable
    @WorkerThread
    Data execute(@NonNull String taskName, @Nullable Map<String, String> serverArgs) throws Exception;
}
