package com.sankuai.erp.mstore.upload.bean;

import android.support.annotation.Keep;

/**
 * An uploaded image: the address the server gave it.
 */
@Keep
public class ImageBean {

    private String url;

    public ImageBean(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
