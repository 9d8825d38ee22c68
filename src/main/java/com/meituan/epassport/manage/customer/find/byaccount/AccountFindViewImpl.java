/*
 * Runs the view side of finding an account and opening it for management. A search with one result
 * selects it directly, several open a chooser dialog, and none does nothing. Selecting fills a new
 * CustomerViewModel and calls requestCode. Each later callback stores its value on that model and
 * starts the next step, then showPhone opens CustomerManagerActivity with the filled model.
 * viewModel is the state shared by these callbacks. Errors become toasts, and the activity comes
 * from the wrapped view.
 */
package com.meituan.epassport.manage.customer.find.byaccount;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.customer.CustomerFlowType;
import com.meituan.epassport.manage.customer.CustomerManagerActivity;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.ChooseAccDialogFragment;
import com.meituan.epassport.manage.customer.viewModel.CustomerViewModel;

public class AccountFindViewImpl implements AccountFindView {

    private final AccountFindPresenter presenter;

    /**
     * Supplies the activity for toasts and navigation; getActivity delegates here.
     */
    private final AccountFindView view;

    /**
     * Stored on the model as its work type.
     */
    private final CustomerFlowType navigator;

    private final FragmentManager fragmentManager;

    private CustomerViewModel viewModel;

    public AccountFindViewImpl(AccountFindView view, AccountFindPresenter accountFindPresenter, CustomerFlowType navigator, FragmentManager fragmentManager) {
        this.view = view;
        this.presenter = accountFindPresenter;
        this.navigator = navigator;
        this.fragmentManager = fragmentManager;
    }

    /**
     * A fresh model per selection keeps values from an earlier account out. The check type is
     * parsed last, so if customerType is not an integer only the check type stays unset.
     */
    private void fillViewModel(CustomerAccountInfo.AccountInfo accountInfo) {
        if (accountInfo == null) {
            return;
        }

        viewModel = new CustomerViewModel();

        try {
            viewModel.setAccountId(accountInfo.getAcctId());
            viewModel.setCustomerName(accountInfo.getCustomerName());
            viewModel.setLogin(accountInfo.getLogin());
            viewModel.setWorkType(navigator);
            viewModel.setCheckType(Integer.parseInt(accountInfo.getCustomerType()));
        } catch (Throwable ignore) {

        }
    }

    private void onAccountSelected(CustomerAccountInfo.AccountInfo accountInfo) {

        if (accountInfo == null) {
            return;
        }

        fillViewModel(accountInfo);

        //获取风控必须的参数(reqCode)
        presenter.requestCode(accountInfo.getAcctId());
    }

    @Override
    public void showAccountList(CustomerAccountInfo customerAccountInfo) {
        // An empty or missing list ends the search with no message.
        if (customerAccountInfo.getCustomerAcctInfos() == null || customerAccountInfo.getCustomerAcctInfos().size() == 0) {
            return;
        } else if (customerAccountInfo.getCustomerAcctInfos().size() == 1) {
            onAccountSelected(customerAccountInfo.getCustomerAcctInfos().get(0));
            return;
        }

        ChooseAccDialogFragment chooseAccDialogFragment = ChooseAccDialogFragment.newInstance(customerAccountInfo);
        // An account picked in the dialog follows the same path as a single result.
        chooseAccDialogFragment.setAccountSelectListener(this::onAccountSelected);

        chooseAccDialogFragment.show(fragmentManager, "customers");
    }

    @Override
    public void showAccountError(Throwable throwable) {
        // Only ApiException errors show a message; others pass silently.
        if (throwable instanceof ApiException) {
            ToastUtils.showToast(view.getActivity(), ((ApiException) throwable).getErrorMessage());
        }
    }

    @Override
    public void showRequestCode(String reqCode) {
        // Stored so showYodaToken can send it back together with the token.
        viewModel.setRequestCode(reqCode);

        //调用风控页面
        presenter.verifyChangePhone(reqCode);
    }

    @Override
    public void showRequestError(Throwable err) {
        if (err instanceof ApiException) {
            ToastUtils.showToast(view.getActivity(), ((ApiException) err).getErrorMessage());
        }

    }

    @Override
    public void showYodaToken(String yodaToken) {
        viewModel.setResponseCode(yodaToken);
        //验证获取老手机号
        presenter.checkPhone(viewModel.getAccountId(), viewModel.getRequestCode(), viewModel.getResponseCode());
    }

    @Override
    public void showYodaError() {
        ToastUtils.showToast(view.getActivity(), "风控校验失败");
    }

    @Override
    public void showPhone(String phone) {

        // The phone completes the model before it is passed to the next screen.
        viewModel.setPhone(phone);

        Intent intent = CustomerManagerActivity.createIntent(view.getActivity(), viewModel);

        view.getActivity().startActivity(intent);
    }

    @Override
    public void showCheckPhoneError(Throwable err) {
        if (err instanceof ApiException) {
            ToastUtils.showToast(view.getActivity(), ((ApiException) err).getErrorMessage());
        } else {
            ToastUtils.showToast(view.getActivity(), "网络异常，请稍后重试");
        }
    }

    @Override
    public void onRequestTerminated() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public FragmentActivity getActivity() {
        return view.getActivity();
    }
}
