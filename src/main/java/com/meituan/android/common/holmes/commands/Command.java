package com.meituan.android.common.holmes.commands;

import android.support.annotation.NonNull;

public interface Command {

    @NonNull
    String getName();
}
