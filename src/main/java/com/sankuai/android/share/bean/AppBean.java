package com.sankuai.android.share.bean;

import android.graphics.drawable.Drawable;

/**
 * One channel of the share panel: its id, its icon (a drawable, or a resource when none) and its name.
 */
public class AppBean {
    private int id;
    private Drawable icon;
    private int appIcon;
    private String appName;
    private String bubbleText;

    public AppBean(int id, int appIcon, String appName) {
        this.id = id;
        this.appIcon = appIcon;
        this.appName = appName;
    }

    public int getId() {
        return id;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setBubbleText(String bubbleText) {
        this.bubbleText = bubbleText;
    }
}
