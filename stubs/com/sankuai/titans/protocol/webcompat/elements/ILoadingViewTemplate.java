// Stand-in for the Titans web container protocol SDK (com.sankuai.titans.protocol, not served by any registry):
// the loading view a page shows while it loads.
package com.sankuai.titans.protocol.webcompat.elements;

import android.view.LayoutInflater;
import android.view.View;

public interface ILoadingViewTemplate {
    View inflateLoadingView(LayoutInflater inflater);

    void onDismiss();

    View getLoadingView(boolean inflate, LayoutInflater inflater);

    boolean isFullscreen();
}
