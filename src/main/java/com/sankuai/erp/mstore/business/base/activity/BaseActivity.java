package com.sankuai.erp.mstore.business.base.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.widget.Toast;

import com.sankuai.erp.mstore.business.R;
import com.sankuai.erp.mstore.business.base.BaseView;
import com.sankuai.erp.mstore.business.base.fragment.BaseFragment;
import com.sankuai.mstore.widget.dialog.LoadingDialog;
import com.sankuai.mstore.widget.dialog.MessageDialog;
import com.sankuai.mstore.widget.dialog.OnDialogClickListener;

/**
 * 基类activity：作为 fragment 的宿主，统一处理弹窗、Toast、Loading 与页面跳转<br/>
 * 子页面放在布局中 id 为 content 的容器里
 */
public class BaseActivity extends AppCompatActivity implements BaseView {

    private LoadingDialog loadingDialog;

    @Override
    public void showConfirmDialog(String title, String buttonText, OnDialogClickListener listener) {
        MessageDialog.newBuilder()
                .setTitle(title)
                .setButtonText(buttonText)
                .setListener(listener)
                .build(this)
                .show();
    }

    @Override
    public void showMessageDialog(int content, OnDialogClickListener listener) {
        MessageDialog.newBuilder()
                .setMessage(new SpannableString(getString(content)))
                .setButtonText(getString(R.string.confirm))
                .setListener(listener)
                .build(this)
                .show();
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean isLoading() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    @Override
    public FragmentManager getFragmentHost() {
        return getSupportFragmentManager();
    }

    @Override
    public <BF extends BaseFragment> BF startFragment(Class<BF> fragment, @Nullable Bundle bundle) {
        return startFragmentWithTag(fragment, bundle, fragment.getName());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <BF extends BaseFragment> BF startFragmentWithTag(Class<BF> fragment, @Nullable Bundle bundle, @Nullable String tag) {
        BF page = (BF) Fragment.instantiate(this, fragment.getName(), bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, page, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
        return page;
    }

    /**
     * 有子页面时返回上一个子页面，否则关闭当前页面
     */
    @Override
    public void navigateBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
