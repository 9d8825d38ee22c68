package com.meituan.epassport.manage.forgot;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics ids of the forgot-password steps (0: verify, 1: account list or SMS, 2: reset), per
 * launch type (1: find the password of an account, otherwise: find account and password).
 */
public class ForgotTrackIds {

    public static String getCid(int launchType, int step) {
        return "c_epassport_forgot_" + launchType + "_" + step;
    }

    public static Map<String, Object> getPageInfo(int launchType, int step) {
        Map<String, Object> info = new HashMap<>();
        info.put("launch_type", launchType);
        info.put("step", step);
        return info;
    }

    public static Map<String, Object> getPageParams(int launchType, int step) {
        return getPageInfo(launchType, step);
    }
}
