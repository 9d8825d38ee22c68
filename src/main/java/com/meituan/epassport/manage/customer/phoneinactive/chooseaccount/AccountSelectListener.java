package com.meituan.epassport.manage.customer.phoneinactive.chooseaccount;

import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;

/**
 * The account picked in the choose-account dialog.
 */
public interface AccountSelectListener {

    void onSelectAcct(CustomerAccountInfo.AccountInfo accountInfo);
}
