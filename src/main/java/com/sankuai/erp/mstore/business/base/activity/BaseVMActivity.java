package com.sankuai.erp.mstore.business.base.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sankuai.erp.mstore.business.base.viewmodel.BaseViewModel;
import com.sankuai.mstore.widget.dialog.OnDialogClickListener;

/**
 * 带 viewModel 的基类activity，子类在 {@code obtainViewModel} 中返回对应的 viewModel，
 * viewModel 中的 Toast、Loading、Dialog、跳转和关闭通知在这里统一处理
 */
public abstract class BaseVMActivity<VM extends BaseViewModel> extends BaseActivity {

    private VM viewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = obtainViewModel();
        viewModel.toast.observe(this, text -> showToast(text));
        viewModel.loading.observe(this, show -> {
            if (show != null && show) {
                showLoading();
            } else {
                hideLoading();
            }
        });
        viewModel.dialog.observe(this, dialog -> {
            if (dialog != null) {
                showConfirmDialog(dialog.getFirst(), dialog.getSecond(), (OnDialogClickListener) dialog.getThird());
            }
        });
        viewModel.navigation.observe(this, page -> {
            if (page != null) {
                startFragment(page.first, page.second);
            }
        });
        viewModel.finish.observe(this, isSuccess -> {
            if (isSuccess != null && isSuccess) {
                finish();
            }
        });
    }

    @NonNull
    protected abstract VM obtainViewModel();

    public VM getViewModel() {
        return viewModel;
    }
}
