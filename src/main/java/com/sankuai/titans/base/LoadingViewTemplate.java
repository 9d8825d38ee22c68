/*
 * Base for loading views: the subclass's view is inflated lazily on the first request that allows
 * it, then reused; dismissal does nothing and fullscreen is off unless overridden.
 */
package com.sankuai.titans.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.sankuai.titans.protocol.webcompat.elements.ILoadingViewTemplate;

public abstract class LoadingViewTemplate implements ILoadingViewTemplate {
    private View loadingView = null;

    @Override
    public abstract View inflateLoadingView(@NonNull LayoutInflater inflater);

    @Override
    public void onDismiss() {

    }

    @Override
    public final View getLoadingView(boolean inflate, @Nullable LayoutInflater inflater) {
        // With inflate false or no inflater, the cached view is returned, which is null before the
        // first inflation.
        if (loadingView == null && inflate && inflater != null) {
            loadingView = inflateLoadingView(inflater);
        }
        return loadingView;
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }
}
