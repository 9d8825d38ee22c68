package com.meituan.epassport.base;

/**
 * Implemented by ConfigOverlay, which SessionManager returns as both the session and the form
 * view.
 */
public interface AccountFormView {
    void setStatus(int type);

    void setHint(String prameter);

    void setVisible(boolean visible);

    void setMaxLength(int length);

    void setPhone(String phone);

    void setPassword(String password);

    void setCaptcha(String verifyCode);

    void setEmail(String email);

    void setName(String userName);

    void setCode(String code);

    void setToken(String token);

    void setAccount(String account);

    void setRegion(String region);

    void setPrefix(String prefix);

    void setDefault(String str);
}
