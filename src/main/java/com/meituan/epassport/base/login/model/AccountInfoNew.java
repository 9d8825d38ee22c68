package com.meituan.epassport.base.login.model;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * Account and password of a login; interCode is the phone's country code when the login is a
 * phone number.
 */
@Keep
public class AccountInfoNew extends BaseInfoNew {

    private String login;
    private String password;
    private boolean rememberPassword;
    private int interCode = Integer.parseInt(MobileInfoNew.DEFAULT_INTER_CODE);

    public AccountInfoNew(String login, String password, boolean rememberPassword) {
        super(false, "", "");
        this.login = login;
        this.password = password;
        this.rememberPassword = rememberPassword;
    }

    public AccountInfoNew(String login, String password, boolean rememberPassword, int interCode) {
        this(login, password, rememberPassword);
        this.interCode = interCode;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public boolean isRememberPassword() {
        return rememberPassword;
    }

    public int getInterCode() {
        return interCode;
    }

    public Map<String, String> createPostMap() {
        Map<String, String> map = new HashMap<>();
        map.put("login", getLogin());
        map.put("password", getPassword());
        map.put("interCode", String.valueOf(getInterCode()));
        return map;
    }
}
