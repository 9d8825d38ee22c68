/*
 * Stand-in for the bundle service SDK's install callback (the maker's bundle download/install service,
 * not served by any registry): what an install reports back.
 */
package com.sankuai.meituan.bundle.service.callback;

import java.io.File;

public abstract class BundleInstallCallback {
    public abstract void onSuccess(File file);

    public abstract void onFailed(int errCode);

    public abstract void onProgress(int state, long current, long total);
}
