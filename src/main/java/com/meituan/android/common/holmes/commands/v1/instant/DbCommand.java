package com.meituan.android.common.holmes.commands.v1.instant;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.android.common.holmes.bean.Data;
import com.meituan.android.common.holmes.commands.instant.InstantCommand;
import com.meituan.android.common.holmes.scanner.DbScanner;

import java.util.List;
import java.util.Map;

/**
 * function： db指令处理类
 *
 */
public class DbCommand implements InstantCommand {

    @NonNull
    @Override
    public Data execute(@NonNull String name, @Nullable Map<String, String> args) throws Exception {
        Data data = new Data(name, "db");
        if (args == null) {
            data.addInfo("db args is null");
            return data;
        }
        String dbName = args.get("dbName");
        String dbSql = args.get("dbSql");
        String dbType = args.get("dbType");
        if (TextUtils.isEmpty(dbType)) {
            dbType = "0";  // 这边默认值设置为0
        }

        if (TextUtils.isEmpty(dbName)) {
            data.addInfo("db name is null");
            return data;
        }

        if (TextUtils.isEmpty(dbSql)) {
            data.addInfo("db sql command is null");
            return data;
        }
        List<Map<String, String>> mapList = DbScanner.scan(dbName, dbSql, dbType);
        data.setMapList(mapList);
        return data;
    }

    @NonNull
    @Override
    public String getName() {
        return "instant_db";
    }
}
