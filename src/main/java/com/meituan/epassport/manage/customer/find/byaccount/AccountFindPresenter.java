/*
 * Adds search by login to the three-step phone check flow.
 */
package com.meituan.epassport.manage.customer.find.byaccount;

import com.meituan.epassport.manage.customer.find.FindPresenter;

public interface AccountFindPresenter extends FindPresenter {
    void searchByAccount(String login);
}
