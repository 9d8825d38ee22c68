/*
 * Contract for the signed-in account: user, token model and account id, each marked not-null, plus
 * clearing the user.
 */
package com.sankuai.erp.mstore.business.runtime;

import com.meituan.epassport.base.datastore.User;
import com.meituan.epassport.base.network.model.TokenBaseModel;

public interface IPassport {
    @org.jetbrains.annotations.NotNull
    User getUser();

    @org.jetbrains.annotations.NotNull
    TokenBaseModel getTokenBaseModel();

    @org.jetbrains.annotations.NotNull
    String getAccountId();

    void clearUser();
}
