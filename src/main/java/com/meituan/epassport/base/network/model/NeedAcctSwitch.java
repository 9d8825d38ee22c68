package com.meituan.epassport.base.network.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * One of the accounts bound to a phone; logging in with it takes its ticket.
 */
@Keep
public class NeedAcctSwitch implements Serializable {

    private String login;
    private String ticket;
    private List<String> bizLines;
    private String lasLoginTime;

    public String getLogin() {
        return login;
    }

    public String getTicket() {
        return ticket;
    }

    public List<String> getBizLines() {
        return bizLines;
    }

    public String getLasLoginTime() {
        return lasLoginTime;
    }
}
