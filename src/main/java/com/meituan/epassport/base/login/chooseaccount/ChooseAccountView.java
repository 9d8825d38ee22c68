/*
 * Callbacks the presenter uses to show accounts, report the login result, report third-party
 * errors and signal third-party success.
 */
package com.meituan.epassport.base.login.chooseaccount;

import com.meituan.epassport.base.network.model.MobileSwitchResponse;
import com.meituan.epassport.base.network.model.NeedAcctSwitch;
import com.meituan.epassport.base.ui.BaseView;

import java.util.List;

public interface ChooseAccountView extends BaseView {
  void showLoginSuccess(MobileSwitchResponse data);

  void showLoginError(Throwable error);

  void showAccounts(List<NeedAcctSwitch> accounts);

  void showError(Throwable error);

  void onThirdPartyLoginSuccess();
}
