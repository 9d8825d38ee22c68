package com.meituan.epassport.base.datastore;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * A signed-in account with its token, as the stores keep it.
 */
@Keep
public class User implements Serializable {

    private int bizAcctId;
    private String login;
    private String maskMobile;
    private String name;
    private String contact;
    private List<Integer> bgSources;
    private int bizTokenID;
    private String accessToken;
    private String refreshToken;
    private int expireIn;
    private int refreshIn;

    public int getBizAcctId() {
        return bizAcctId;
    }

    public void setBizAcctId(int bizAcctId) {
        this.bizAcctId = bizAcctId;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getMaskMobile() {
        return maskMobile;
    }

    public void setMaskMobile(String maskMobile) {
        this.maskMobile = maskMobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public List<Integer> getBgSources() {
        return bgSources;
    }

    public void setBgSources(List<Integer> bgSources) {
        this.bgSources = bgSources;
    }

    public int getBizTokenID() {
        return bizTokenID;
    }

    public void setBizTokenID(int bizTokenID) {
        this.bizTokenID = bizTokenID;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public int getExpireIn() {
        return expireIn;
    }

    public void setExpireIn(int expireIn) {
        this.expireIn = expireIn;
    }

    public int getRefreshIn() {
        return refreshIn;
    }

    public void setRefreshIn(int refreshIn) {
        this.refreshIn = refreshIn;
    }
}
