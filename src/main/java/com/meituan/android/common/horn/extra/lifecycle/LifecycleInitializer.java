/*
 * Defines one method, init, which takes a non-null Application and a non-null InitListener.
 */
package com.meituan.android.common.horn.extra.lifecycle;

import android.app.Application;
import android.support.annotation.NonNull;

public interface LifecycleInitializer {

    void init(@NonNull Application application, @NonNull InitListener listener);

}
