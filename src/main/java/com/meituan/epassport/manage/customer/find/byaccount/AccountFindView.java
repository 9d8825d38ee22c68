/*
 * Adds the search result callback and the search failure callback to the check view.
 */
package com.meituan.epassport.manage.customer.find.byaccount;

import com.meituan.epassport.manage.customer.find.FindView;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;

public interface AccountFindView extends FindView {

    void showAccountList(CustomerAccountInfo customerAccountInfo);

    void showAccountError(Throwable throwable);

}
