/*
 * Holds the state of the password-recovery screens, namely ticket, login, phone, password, code
 * and the account list, as plain fields with getters and setters and no checks.
 */
package com.meituan.epassport.manage.forgot;

import android.arch.lifecycle.ViewModel;

import com.meituan.epassport.manage.forgot.model.AccInfo;

public class ForgotViewModel extends ViewModel {
    private String ticket;
    private String login;
    private String phone;
    private String password;
    private String code;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The setter stores the AccInfo reference as given, so changes made elsewhere to that object
     * show through this getter.
     */
    private AccInfo accountInfo;

    public AccInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccInfo accInfo) {
        this.accountInfo = accInfo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
