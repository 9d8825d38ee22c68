package com.meituan.android.common.holmes.commands.v1.instant;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.android.common.holmes.HolmesConfig;
import com.meituan.android.common.holmes.bean.Data;
import com.meituan.android.common.holmes.commands.instant.InstantCommand;

import java.util.Map;

/**
 * function：member dump指令 ，根据dumpEnable打开/关闭 member dump 开关，并设置dump的target
 * 如果dumpEnable是false，那么直接关闭dump，并忽略target
 */
public class MemberDumpCommand implements InstantCommand {
    @Nullable
    @Override
    public Data execute(@NonNull String target, @Nullable Map<String, String> args) throws Exception {
        boolean dumpEnable = false;
        if (args != null) {
            String fieldDumpEnable = args.get("dumpEnable");
            try {
                dumpEnable = Boolean.parseBoolean(fieldDumpEnable);
            } catch (Exception e) {
                dumpEnable = false;
            }
        }
        if (dumpEnable) {
            HolmesConfig.getInstance().setMemberDumpEnable(true);
            HolmesConfig.getInstance().setMemberDumpTarget(target);
        } else {
            HolmesConfig.getInstance().setMemberDumpEnable(false);
            HolmesConfig.getInstance().setMemberDumpTarget("");
        }
        return null;
    }

    @NonNull
    @Override
    public String getName() {
        return "instant_member_dump";
    }
}
