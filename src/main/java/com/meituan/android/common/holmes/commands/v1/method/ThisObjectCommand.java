package com.meituan.android.common.holmes.commands.v1.method;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.common.holmes.bean.Data;
import com.meituan.android.common.holmes.cloner.CloneUtil;
import com.meituan.android.common.holmes.commands.method.MethodInvocation;
import com.meituan.android.common.holmes.commands.method.MethodStartCommand;

import java.util.Map;

/**
 * function： 方法中的this指令处理， 只支持非静态的method
 */
public class ThisObjectCommand implements MethodStartCommand {


    @NonNull
    @Override
    public Data execute(@NonNull MethodInvocation methodArgs, @NonNull String command, @NonNull Map<String, String> args) throws Exception {
        Data data = new Data(command, "object");
        Object source = methodArgs.getTarget();
        if (source == null) {
            data.addInfo("methodArgs.getSource() is null");
            return data;
        }

        String objectPath = args.get("objectPath");
        if (TextUtils.isEmpty(objectPath)) {  // 全量返回
            addThis(data, source);
            return data;
        }

        addThisByPath(data, source, objectPath);
        return data;
    }

    private void addThis(@NonNull Data data, Object source) {
        Object clone = CloneUtil.clone(source);
        if (clone == null) {
            data.addInfo("CloneUtil.clone this is null" );
        }
        data.addOriginalObject(getName(), clone);
    }

    private void addThisByPath(@NonNull Data data, Object source, String objectPath) throws IllegalAccessException {
        Object clone = CloneUtil.cloneByPath(source, objectPath);
        if (clone == null) {
            data.addInfo("CloneUtil.clone this by path is null");
        }
        data.addOriginalObject(getName(), clone);
    }

    @NonNull
    @Override
    public String getName() {
        return "this";
    }
}
