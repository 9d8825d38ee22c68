package com.meituan.android.common.holmes.commands.v1.instant;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.android.common.holmes.bean.Data;
import com.meituan.android.common.holmes.commands.instant.InstantCommand;
import com.meituan.android.common.holmes.scanner.SharedPrefsScanner;

import java.util.Map;

/**
 * function： sp指令处理类
 */
public class SpCommand implements InstantCommand {

    @NonNull
    @Override
    public Data execute(@NonNull String name, @Nullable Map<String, String> args) throws Exception {
        Data data = new Data(name, "sp");
        if (args == null) {
            data.addInfo("SharedPreferences args is null");
            return data;
        }
        String spFileName = args.get("spFileName");
        String spKey = args.get("spKey");

        if (TextUtils.isEmpty(spFileName)) {
            data.addInfo("SharedPreferences fileName is null");
            return data;
        }
        Map<String, String> resultMap =  SharedPrefsScanner.scan(spFileName, spKey);
        data.setResultMap(resultMap);

        return data;
    }

    @NonNull
    @Override
    public String getName() {
        return "instant_sp";
    }
}
