package com.meituan.epassport.base.login.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * The second-verification state a login request carries after a risk check.
 */
@Keep
public class BaseInfoNew implements Serializable {

    private boolean secondVerify;
    private String requestCode;
    private String responseCode;

    public BaseInfoNew(boolean secondVerify, String requestCode, String responseCode) {
        this.secondVerify = secondVerify;
        this.requestCode = requestCode;
        this.responseCode = responseCode;
    }
}
