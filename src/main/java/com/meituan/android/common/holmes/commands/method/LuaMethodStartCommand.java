package com.meituan.android.common.holmes.commands.method;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.android.common.holmes.bean.Data;
import com.meituan.android.common.holmes.commands.LuaCommandRunner;

import java.util.Map;

public class LuaMethodStartCommand implements MethodStartCommand {

    @Override
    @Nullable
    public Data execute(@NonNull MethodInvocation invoke, @NonNull String taskName, @NonNull Map<String, String> serverArgs) throws Exception {
        return LuaCommandRunner.runLua(taskName, serverArgs, invoke.getTarget(), invoke.getArgs());
    }

    @Override
    @NonNull
    public String getName() {
        return "lua_method_start";
    }
}
