package com.meituan.epassport.manage.customer.model;

import android.support.annotation.Keep;

/**
 * Outcome of the legal-person check: the code the next step sends.
 */
@Keep
public class LegalPersonResultInfo {

    private String responseCode;

    public String getResponseCode() {
        return responseCode;
    }
}
