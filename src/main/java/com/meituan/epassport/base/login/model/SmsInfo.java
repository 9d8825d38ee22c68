package com.meituan.epassport.base.login.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The phone an SMS code is sent to.
 */
public class SmsInfo {

    private final int interCode;
    private final String mobile;

    private SmsInfo(int interCode, String mobile) {
        this.interCode = interCode;
        this.mobile = mobile;
    }

    public static SmsInfo createInfo(int interCode, String mobile) {
        return new SmsInfo(interCode, mobile);
    }

    public Map<String, String> createPostMap() {
        Map<String, String> map = new HashMap<>();
        map.put("interCode", String.valueOf(interCode));
        map.put("mobile", mobile);
        return map;
    }
}
