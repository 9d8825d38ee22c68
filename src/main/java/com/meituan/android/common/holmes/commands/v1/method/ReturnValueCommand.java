package com.meituan.android.common.holmes.commands.v1.method;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.common.holmes.bean.Data;
import com.meituan.android.common.holmes.cloner.CloneUtil;
import com.meituan.android.common.holmes.commands.method.MethodEndCommand;
import com.meituan.android.common.holmes.commands.method.MethodResultEvent;

import java.util.Map;

/**
 * function： 针对方法的返回值的指令处理类
 */
public class ReturnValueCommand implements MethodEndCommand {
    @NonNull
    @Override
    public Data execute(@NonNull MethodResultEvent methodResultEvent, @NonNull String command, @NonNull Map<String, String> args) throws Exception {
        Data data = new Data(command, "object");
        Throwable throwable = methodResultEvent.getThrowable();
        if (throwable != null) {  // 如果执行抛出异常，记录异常信息
            data.addError(throwable);
        }

        Object returnValue = methodResultEvent.getResult();
        if (returnValue == null) {
            data.addInfo("reflect result is null");
            return data;
        }

        String objectPath = args.get("objectPath");
        if (TextUtils.isEmpty(objectPath)) {
            addReturnValue(data, returnValue);
            return data;
        }

        addReturnValueByPath(data, returnValue, objectPath);
        return data;

    }

    private void addReturnValue(@NonNull Data data, Object returnValue) {
        Object clone = CloneUtil.clone(returnValue);
        if (clone == null) {
            data.addInfo("CloneUtil.clone return is null" );
        }

        data.addOriginalObject(getName(), clone);
    }

    private void addReturnValueByPath(@NonNull Data data, Object returnValue, String objectPath) throws IllegalAccessException {
        Object clone = CloneUtil.cloneByPath(returnValue, objectPath);
        if (clone == null) {
            data.addInfo("CloneUtil.clone return by path is null");
        }

        data.addOriginalObject(getName(), clone);
    }

    @NonNull
    @Override
    public String getName() {
        return "return";
    }
}
