/*
 * Response model holding a code, a message and a data object that carries one share URL.
 */
package com.sankuai.android.share.redirect;

import android.support.annotation.Keep;

@Keep
public class ShareRedirectBean {
    public int code;
    public Data data;
    public String msg;

    @Keep
    public class Data {
        public String shareUrl;
    }
}
