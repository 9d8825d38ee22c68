package com.meituan.android.common.holmes.commands.method;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class MethodResultEvent extends MethodInvocation {

    private Object result;
    private Throwable throwable;

    public MethodResultEvent(@NonNull MethodInvocation invoke, @Nullable Object result, @Nullable Throwable throwable) {
        super(invoke.getTarget(), invoke.getMethodName(), invoke.getArgs(), invoke.getClassName(),
                invoke.getFileName(), invoke.getStackTrace());
        this.result = result;
        this.throwable = throwable;
    }

    @Nullable
    public Object getResult() {
        return result;
    }

    @Nullable
    public Throwable getThrowable() {
        return throwable;
    }
}
