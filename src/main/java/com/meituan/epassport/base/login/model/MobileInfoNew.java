/*
 * Holds one phone-login request (country code, number, verification code, code type and a remember
 * flag) and converts it to and from string maps. The map constructor rebuilds an instance from a
 * request map, and createPostMap produces the map that is posted to the server. The login
 * presenter uses this round trip to turn a failed login request back into an object for the
 * account chooser.
 */
package com.meituan.epassport.base.login.model;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号信息
 *
 */
@Keep
public class MobileInfoNew extends BaseInfoNew {


    /**
     * Used only by the map constructor when the map has no interCode entry; it is parsed there to
     * the int 86.
     */
    public static final String DEFAULT_INTER_CODE = "86";
    private String mobile;
    private int interCode;
    private String smsCode;
    private String verifyType;
    private boolean rememberPassword;

    public MobileInfoNew(int interCode, String mobile, String smsCode, String verifyType, boolean
            rememberPassword) {
        // Direct construction carries no second-verify state: the flag is false and both codes are
        // empty strings.
        super(false, "", "");
        this.interCode = interCode;
        this.mobile = mobile;
        this.smsCode = smsCode;
        this.verifyType = verifyType;
        this.rememberPassword = rememberPassword;
    }

    public MobileInfoNew(int interCode, String mobile, String smsCode) {
        // Defaults the code type to SMS and the remember flag to false.
        this(interCode, mobile, smsCode, "SMS", false);
    }

    public MobileInfoNew(@NonNull Map<String, String> map) {
        // Boolean.valueOf gives false for a missing or non-"true" value, so an absent secondVerify
        // means false; absent requestCode and responseCode stay null.
        super(Boolean.valueOf(map.get("secondVerify")), map.get("requestCode"), map.get("responseCode"));
        String str = map.get("interCode");
        // A missing key falls back to 86; a present but non-numeric value such as "abc" makes
        // Integer.parseInt throw NumberFormatException.
        interCode = Integer.parseInt(str == null ? DEFAULT_INTER_CODE : str);
        mobile = map.get("mobile");
        smsCode = map.get("smsCode");
        verifyType = map.get("verifyType");
        rememberPassword = Boolean.valueOf(map.get("rememberPassword"));
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getInterCode() {
        return interCode;
    }

    public void setInterCode(int interCode) {
        this.interCode = interCode;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(String verifyType) {
        this.verifyType = verifyType;
    }

    public boolean isRememberPassword() {
        return rememberPassword;
    }

    public void setRememberPassword(boolean rememberPassword) {
        this.rememberPassword = rememberPassword;
    }

    /**
     * 创建Map
     *
     * @return Map
     */
    public Map<String, String> createPostMap() {
        // Writes only these four keys, so rememberPassword and the base-class fields are not sent,
        // and new MobileInfoNew(createPostMap()) comes back with rememberPassword false. Null
        // fields are stored as null values, which HashMap accepts.
        Map<String, String> map = new HashMap<>();
        map.put("interCode", String.valueOf(getInterCode()));
        map.put("mobile", getMobile());
        map.put("smsCode", getSmsCode());
        map.put("verifyType", getVerifyType());
        return map;
    }
}
