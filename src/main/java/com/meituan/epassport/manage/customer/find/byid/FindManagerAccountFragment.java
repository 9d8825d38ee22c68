package com.meituan.epassport.manage.customer.find.byid;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.R;
import com.meituan.epassport.manage.customer.CustomerFlowListener;
import com.meituan.epassport.manage.customer.find.FindPresenter;
import com.meituan.epassport.manage.customer.find.FindPresenterImpl;
import com.meituan.epassport.manage.customer.find.FindView;
import com.meituan.epassport.manage.customer.viewModel.CustomerViewModelHelper;

/**
 * First step of the customer flow: the account chosen before is shown, and "next" checks it
 * (request code, risk verification, the account's phone). The server answers which step follows
 * through its error codes, which the host turns into the next step.
 */
public class FindManagerAccountFragment extends BaseFragment implements FindView {

    private FindPresenter presenter;

    private CustomerFlowListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.customer_find_manager_account_layout, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement CustomerFlowListener.
        listener = (CustomerFlowListener) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("找回账号");
        presenter = new FindPresenterImpl(this);
        TextView name = view.findViewById(R.id.name);
        name.setText(CustomerViewModelHelper.getLogin(getActivity()));
        view.findViewById(R.id.next_btn).setOnClickListener(v ->
                presenter.requestCode(CustomerViewModelHelper.getAccountId(getActivity())));
    }

    @Override
    public void showRequestCode(String reqCode) {
        CustomerViewModelHelper.setRequestCode(getActivity(), reqCode);
        presenter.verifyChangePhone(reqCode);
    }

    @Override
    public void showYodaToken(String yodaToken) {
        CustomerViewModelHelper.setResponseCode(getActivity(), yodaToken);
        presenter.checkPhone(CustomerViewModelHelper.getAccountId(getActivity()),
                CustomerViewModelHelper.getRequestCode(getActivity()), yodaToken);
    }

    @Override
    public void showPhone(String phone) {
        CustomerViewModelHelper.setPhone(getActivity(), phone);
        listener.showFragment("OperatorAuthenticationFragment");
    }

    @Override
    public void showRequestError(Throwable err) {
        showError(err);
    }

    @Override
    public void showCheckPhoneError(Throwable err) {
        if (err instanceof ApiException) {
            listener.handleError(err);
        } else {
            ToastUtils.showToast(getActivity(), "网络异常，请稍后重试");
        }
    }

    @Override
    public void showYodaError() {
        ToastUtils.showToast(getActivity(), "风控校验失败");
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    @Override
    public void showLoading() {
        showProgress(true);
    }

    @Override
    public void hideLoading() {
        showProgress(false);
    }

    @Override
    public void hideProgress() {
        showProgress(false);
    }

    private void showError(Throwable err) {
        if (err instanceof ApiException) {
            ToastUtils.showToast(getActivity(), ((ApiException) err).getErrorMessage());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.hide();
    }
}
