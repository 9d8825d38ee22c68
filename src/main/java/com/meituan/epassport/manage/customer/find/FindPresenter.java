package com.meituan.epassport.manage.customer.find;

import com.meituan.epassport.base.LoadingView;

/**
 * The steps run in order: requestCode, then verifyChangePhone, then checkPhone.
 */
public interface FindPresenter extends LoadingView {

    /**
     * 获取一个开启风控的参数
     */
    void requestCode(String acctId);

    /**
     * 开启风控
     */
    void verifyChangePhone(String requestCode);

    /**
     * 获取老手机号
     */
    void checkPhone(String acctId, String requestCode, String responseCode);

}
