package com.meituan.epassport.manage.forgot.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * The current business account: its login and bound phone.
 */
@Keep
public class BizInfoResult implements Serializable {

    private String login;
    private String loginPhone;
    private int loginPhoneInterCode;

    public String getLogin() {
        return login;
    }

    public String getLoginPhone() {
        return loginPhone;
    }

    public int getLoginPhoneInterCode() {
        return loginPhoneInterCode;
    }
}
