package com.meituan.android.common.holmes.commands.method;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public class MethodInvocation {

    private final Object target;
    private final String methodName;
    private final Object[] args;
    private String className;
    private String fileName;
    private final List<StackTraceElement> stackTrace;

    public MethodInvocation(@Nullable Object target, String methodName, @Nullable Object[] args,
                            @NonNull String className, @NonNull String fileName, @NonNull List<StackTraceElement> stackTrace) {
        this.target = target;
        this.methodName = methodName;
        this.args = args;
        this.className = className;
        this.fileName = fileName;
        this.stackTrace = stackTrace;
    }

    @Nullable
    public Object getTarget() {
        return target;
    }

    public String getMethodName() {
        return methodName;
    }

    @Nullable
    public Object[] getArgs() {
        return args;
    }

    @NonNull
    public String getClassName() {
        return className;
    }

    @NonNull
    public String getFileName() {
        return fileName;
    }

    public List<StackTraceElement> getStackTrace() {
        return stackTrace;
    }
}
