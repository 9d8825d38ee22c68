package com.meituan.android.common.horn.extra.lifecycle;

import android.app.Application;
import android.support.annotation.af;

public interface LifecycleInitializer {

    void init(@af Application application, @af InitListener listener);

}
