package com.meituan.epassport.manage.customer.model;

import android.support.annotation.Keep;

/**
 * The legal person on record (masked name).
 */
@Keep
public class LegalPersonInfo {

    private String name;

    public String getName() {
        return name;
    }
}
