package com.meituan.epassport.manage.customer.qualification;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.R;
import com.meituan.epassport.manage.customer.CustomerFlowListener;
import com.meituan.epassport.manage.customer.CustomerFlowType;
import com.meituan.epassport.manage.customer.model.LegalPersonInfo;
import com.meituan.epassport.manage.customer.model.LegalPersonResultInfo;
import com.meituan.epassport.manage.customer.operator.OperatorAuthenticationPresenter;
import com.meituan.epassport.manage.customer.operator.OperatorAuthenticationPresenterImpl;
import com.meituan.epassport.manage.customer.operator.OperatorAuthenticationView;
import com.meituan.epassport.manage.customer.viewModel.CustomerViewModelHelper;

/**
 * Qualification step of the customer flow: submits the change request of the account with the
 * codes gathered in the earlier steps; on success the flow goes to the checking step.
 */
public class SubmitQualificationFragment extends BaseFragment implements OperatorAuthenticationView {

    private OperatorAuthenticationPresenter presenter;

    private CustomerFlowListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.customer_submit_qualification_layout, container, false);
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
        getActivity().setTitle("提交资质");
        presenter = new OperatorAuthenticationPresenterImpl(this);
        view.findViewById(R.id.next_btn).setOnClickListener(this::onSubmitClicked);
    }

    private void onSubmitClicked(View view) {
        FragmentActivity activity = getActivity();
        presenter.infoSubmit(CustomerViewModelHelper.getAccountId(activity),
                CustomerViewModelHelper.getRequestCode(activity),
                CustomerViewModelHelper.getResponseCode(activity),
                CustomerViewModelHelper.getCheckType(activity),
                CustomerViewModelHelper.getWorkType(activity) == CustomerFlowType.FORGET_PASSWORD);
    }

    @Override
    public void onInfoSubmitSuccess() {
        listener.showFragment("CheckingFragment");
    }

    @Override
    public void onInfoSubmitFailed(Throwable throwable) {
        if (throwable instanceof ApiException) {
            ToastUtils.showToast(getActivity(), ((ApiException) throwable).getErrorMessage());
        }
    }

    @Override
    public void onGetLegalPersonInfoSuccess(LegalPersonInfo legalPersonInfo) {
    }

    @Override
    public void onGetLegalPersonInfoFailed(Throwable throwable) {
    }

    @Override
    public void onVerifyLegalPersonSuccess(LegalPersonResultInfo legalPersonResultInfo) {
    }

    @Override
    public void onVerifyLegalPersonFailed(Throwable throwable) {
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
    public void onDestroyView() {
        super.onDestroyView();
        presenter.hide();
    }
}
