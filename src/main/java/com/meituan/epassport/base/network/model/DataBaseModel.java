package com.meituan.epassport.base.network.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Base of the answers that may ask for a second (risk) verification, with the phone it goes to.
 */
@Keep
public class DataBaseModel implements Serializable {

    private NeedVerity needVerity;

    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public NeedVerity getNeedVerity() {
        return needVerity;
    }

    public void setNeedVerity(NeedVerity needVerity) {
        this.needVerity = needVerity;
    }

    @Keep
    public static class NeedVerity implements Serializable {
        private String verifyRequestCode;
        private String verifyType;
        private boolean secondVerify;

        public String getVerifyRequestCode() {
            return verifyRequestCode;
        }

        public String getVerifyType() {
            return verifyType;
        }

        public boolean isSecondVerify() {
            return secondVerify;
        }
    }
}
