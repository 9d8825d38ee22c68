package com.meituan.epassport.manage.customer.model;

import android.support.annotation.Keep;

/**
 * Whether a phone may be used in the appeal.
 */
@Keep
public class CheckPhoneInfo {

    private boolean valid;

    public boolean isValid() {
        return valid;
    }
}
