package com.meituan.android.common.holmes.commands.instant;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.android.common.holmes.bean.Data;
import com.meituan.android.common.holmes.commands.LuaCommandRunner;

import java.util.Map;

public class LuaInstantCommand implements InstantCommand {

    @Override
    @Nullable
    public Data execute(@NonNull String taskName, @Nullable Map<String, String> serverArgs) throws Exception {
        return LuaCommandRunner.runLua(taskName, serverArgs);
    }

    @Override
    @NonNull
    public String getName() {
        return "lua_instant";
    }
}
