/*
 * Contract for the account-choice screen: loading control, showing the accounts, and logging in
 * with a chosen account's ticket, optionally with a third-party code.
 */
package com.meituan.epassport.base.login.chooseaccount;

import com.meituan.epassport.base.LoadingView;
import com.meituan.epassport.base.login.model.MobileInfoNew;
import com.meituan.epassport.base.network.model.NeedAcctSwitch;

import java.util.List;

public interface ChooseAccountActions extends LoadingView {
  void showAccounts(List<NeedAcctSwitch> accounts);
  void loginWithTicket(MobileInfoNew mobileInfo, String ticket);
  void loginWithTicketAndCode(MobileInfoNew mobileInfo, String ticket, String code);
}
