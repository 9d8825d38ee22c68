package com.meituan.epassport.base.network.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Account info fetched by access token, without secrets.
 */
@Keep
public class NoSecretDataModel implements Serializable {

    private DataBaseModel.NeedVerity needVerity;
    private NoSecretAccountInfo bizAccount;

    public DataBaseModel.NeedVerity getNeedVerity() {
        return needVerity;
    }

    public NoSecretAccountInfo getBizAccount() {
        return bizAccount;
    }

    @Keep
    public static class NoSecretAccountInfo implements Serializable {
        private int id;
        private String login;
        private String name;
        private String contact;
        private String loginPhone;

        public int getId() {
            return id;
        }

        public String getLogin() {
            return login;
        }

        public String getName() {
            return name;
        }

        public String getContact() {
            return contact;
        }

        public String getLoginPhone() {
            return loginPhone;
        }
    }
}
