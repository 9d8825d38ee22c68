package com.meituan.epassport.base.network.model;

import android.support.annotation.Keep;

/**
 * A login's answer: token, business account and the changes the server asks for.
 */
@Keep
public class TokenBaseModel extends DataBaseModel {

    private AccessToken accessToken;
    private AccountInfo bizAcct;
    private NeedChangeModel needChange;

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccountInfo getBizAcct() {
        return bizAcct;
    }

    public void setBizAcct(AccountInfo bizAcct) {
        this.bizAcct = bizAcct;
    }

    public NeedChangeModel getNeedChange() {
        return needChange;
    }

    public void setNeedChange(NeedChangeModel needChange) {
        this.needChange = needChange;
    }
}
