package com.meituan.android.common.holmes.commands.v1.instant;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.android.common.holmes.bean.Data;
import com.meituan.android.common.holmes.commands.instant.InstantCommand;
import com.meituan.android.common.holmes.scanner.PermissionScanner;

import java.util.Map;

/**
 * function： 权限指令处理类
 *
 */
public class PermissionCommand implements InstantCommand {
    @NonNull
    @Override
    public Data execute(@NonNull String name, @Nullable Map<String, String> args) throws Exception {
        Data data = new Data(name, "permission");
        String permissionName = null;
        if (args != null) {
            permissionName = args.get("permissionName");
        }
        Map<String, Boolean> resultMap = PermissionScanner.scan(permissionName);
        data.setResultMap(resultMap);
        return data;
    }

    @NonNull
    @Override
    public String getName() {
        return "instant_permission";
    }
}
