package com.meituan.epassport.base.datastore;

/**
 * A login and its remembered password.
 */
public class HistoryAccountInfo {

    private final String login;
    private final String password;

    public HistoryAccountInfo(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public String getPassword() {
        return password;
    }
}
