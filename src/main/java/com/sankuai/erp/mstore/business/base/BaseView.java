package com.sankuai.erp.mstore.business.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import com.sankuai.erp.mstore.business.base.fragment.BaseFragment;
import com.sankuai.mstore.widget.dialog.OnDialogClickListener;

/**
 * 页面宿主：弹窗、Toast、Loading 与页面跳转，由 BaseActivity 和 BaseFragment 实现
 */
public interface BaseView {

    void showConfirmDialog(String title, String buttonText, OnDialogClickListener listener);

    void showMessageDialog(int content, OnDialogClickListener listener);

    void showToast(String text);

    void showLoading();

    void hideLoading();

    boolean isLoading();

    /**
     * 承载子页面的 FragmentManager
     */
    FragmentManager getFragmentHost();

    <BF extends BaseFragment> BF startFragment(Class<BF> fragment, @Nullable Bundle bundle);

    <BF extends BaseFragment> BF startFragmentWithTag(Class<BF> fragment, @Nullable Bundle bundle, @Nullable String tag);

    void navigateBack();

    Activity getHostActivity();

    Context getContext();
}
