package com.meituan.android.common.holmes.commands.v1.method;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.common.holmes.bean.Data;
import com.meituan.android.common.holmes.cloner.CloneUtil;
import com.meituan.android.common.holmes.commands.method.MethodInvocation;
import com.meituan.android.common.holmes.commands.method.MethodStartCommand;

import java.util.Map;

/**
 * function： method args指令处理类
 */
public class MethodArgsCommand implements MethodStartCommand {

    @NonNull
    @Override
    public Data execute(@NonNull MethodInvocation methodArgs, @NonNull String command, @NonNull Map<String, String> args) throws Exception {
        Data data = new Data(command, "object");
        Object[] argsArr = methodArgs.getArgs();
        if (argsArr == null) {  // 参数为空
            data.addInfo("This method has no args.");
            return data;
        }
        String objectPath = args.get("objectPath");
        if (TextUtils.isEmpty(objectPath)) {
            addArgs(argsArr, data);
            return data;
        }

        cloneArgByPath(data, argsArr, objectPath);
        return data;

    }

    private void cloneArgByPath(@NonNull Data data, Object[] argsArr, String objectPath) throws IllegalAccessException {
        // objectPath 格式： 0->a->b, 代表需要clone的是第一个参数的a.b对象
        String[] arr = objectPath.split("->", 2);
        int index = Integer.parseInt(arr[0]);
        Object clone = arr.length > 1 ? CloneUtil.cloneByPath(argsArr[index], arr[1]) : CloneUtil.clone(argsArr[index]);
        if (clone == null) {
            data.addInfo("CloneUtil.clone args[" + index + "] by path is null");
        }
        data.addOriginalObject("args", clone);
    }

    private void addArgs(Object[] argsArr, Data data) {
        for (int i = 0; i < argsArr.length; i++) {  // 参数可能有多个
            Object arg = argsArr[i];
            String argsKey = getName() + "[" + i + "]";
            if (arg == null) {
                data.addInfo(argsKey + " is null");
                data.addOriginalObject(argsKey, null);
            } else {
                Object clone = CloneUtil.clone(arg);
                if (clone == null) {
                    data.addInfo("CloneUtil.clone args[" + i + "] is null");
                }
                data.addOriginalObject(argsKey, clone);
            }
        }
    }

    @NonNull
    @Override
    public String getName() {
        return "args";
    }
}
