package com.meituan.epassport.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meituan.epassport.base.datastore.User;
import com.meituan.epassport.base.network.model.AccessToken;
import com.meituan.epassport.base.network.model.AccountInfo;
import com.meituan.epassport.base.network.model.TokenBaseModel;

/**
 * Builds a User from a login's answer; network check.
 */
public class UserConverter {

    public static User toUser(TokenBaseModel model) {
        User user = new User();
        if (model == null) {
            return user;
        }
        AccountInfo account = model.getBizAcct();
        if (account != null) {
            user.setBizAcctId(account.getId());
            user.setLogin(account.getLogin());
            user.setMaskMobile(account.getMaskMobile());
            user.setName(account.getName());
            user.setContact(account.getContact());
            user.setBgSources(account.getBgSources());
        }
        AccessToken token = model.getAccessToken();
        if (token != null) {
            user.setBizTokenID(token.getBizTokenID());
            user.setAccessToken(token.getAccessToken());
            user.setRefreshToken(token.getRefreshToken());
            user.setExpireIn(token.getExpireIn());
            user.setRefreshIn(token.getRefreshIn());
        }
        return user;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
