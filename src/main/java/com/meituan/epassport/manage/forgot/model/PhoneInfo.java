package com.meituan.epassport.manage.forgot.model;

import android.support.annotation.Keep;

/**
 * The masked phone bound to an account.
 */
@Keep
public class PhoneInfo {

    private String maskMobile;

    public String getMaskMobile() {
        return maskMobile;
    }
}
