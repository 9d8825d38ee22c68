/*
 * Defines the persisted fields of the current signed-in account: profile, tokens with their expiry
 * and refresh timings, and need-change flags. Each field has a setter and a getter, and
 * AccountStoreFacade is the layer that reads and writes them.
 */
package com.meituan.epassport.base.datastore;

import java.util.List;

/**
 * 当前的账号信息
 */

public interface AccountStore extends VersionedStore {
    void setAccountId(int accountId);

    void setLogin(String login);

    void setName(String name);

    void setMaskMobile(String maskMobile);

    void setContact(String contact);

    void setBgSources(final List<Integer> sources);

    void setBizTokenId(int bizTokenId);

    void setAccessToken(String token);

    void setRefreshToken(String token);

    void setExpireIn(int expireIn);

    void setRefreshIn(int refreshIn);

    /**
     * The six need-change flags are written only from a NeedChangeModel in
     * AccountStoreFacade.saveTokenBaseModel and read back in getTokenBaseModel.
     */
    void setNeedChangePassword(final boolean need);

    void setNeedChangeLogin(final boolean need);

    void setNeedChangeName(boolean need);

    void setNeedChangeContact(final boolean need);

    void setNeedBindMobile(final boolean need);

    void setNeedChangeRepetition(boolean need);

    int getAccountId();

    String getLogin();

    String getName();

    String getMaskMobile();

    String getContact();

    List<Integer> getBgSources();

    int getBizTokenId();

    String getAccessToken();

    String getRefreshToken();

    int getExpireIn();

    int getRefreshIn();

    boolean isNeedChangePassword();

    boolean isNeedChangeLogin();

    boolean isNeedChangeName();

    boolean isNeedChangeContact();

    boolean isNeedBindMobile();

    boolean isNeedChangeRepetition();
}
