package com.meituan.epassport.manage.customer.model;

import android.support.annotation.Keep;

/**
 * The phone the appeal goes on with.
 */
@Keep
public class CheckPhoneInfo {

    private String phone;

    public String getPhone() {
        return phone;
    }
}
