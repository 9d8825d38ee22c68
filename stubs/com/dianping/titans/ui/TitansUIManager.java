// Stand-in for the KNB/Titans container look (com.dianping.titans.ui): the icons, progress bar and
// title bar the app chooses for its web pages.
package com.dianping.titans.ui;

import com.dianping.titans.widget.BaseTitleBar;

public class TitansUIManager {
    private int backIconId;
    private int customBackIconId;
    private int progressDrawableResId;
    private int titleShadowResId;
    private BaseTitleBar defaultTitleBar;

    public void setBackIconId(int id) {
        backIconId = id;
    }

    public int getBackIconId() {
        return backIconId;
    }

    public void setCustomBackIconId(int id) {
        customBackIconId = id;
    }

    public void setProgressDrawableResId(int id) {
        progressDrawableResId = id;
    }

    public void setTitleShadowResId(int id) {
        titleShadowResId = id;
    }

    public void setDefaultTitleBar(BaseTitleBar titleBar) {
        defaultTitleBar = titleBar;
    }

    public BaseTitleBar getDefaultTitleBar() {
        return defaultTitleBar;
    }
}
