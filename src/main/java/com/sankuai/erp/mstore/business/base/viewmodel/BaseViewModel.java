/*
 * Gives each screen's view model five one-shot event channels (toast, loading, dialog, navigation
 * and finish) that a UI layer can observe, plus helper methods that each push one value into the
 * matching channel. Every channel is a SingleLiveEvent, so a value set here reaches at most one
 * observer, once. A value already delivered is not replayed when an observer subscribes again, for
 * example after a configuration change.
 */
package com.sankuai.erp.mstore.business.base.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.sankuai.erp.mstore.business.base.fragment.BaseFragment;
import com.sankuai.mstore.widget.dialog.OnDialogClickListener;

import kotlin.Triple;

public class BaseViewModel extends ViewModel {

    // 全局Toast通知
    public SingleLiveEvent<String> toast = new SingleLiveEvent<>();

    //全局Loading通知
    public SingleLiveEvent<Boolean> loading = new SingleLiveEvent<>();

    /**
     * 全局Dialog通知
     * 依次为需要显示的 Title、需要显示的 Content 以及点击回调
     */
    public SingleLiveEvent<Triple<String, String, OnDialogClickListener>> dialog = new SingleLiveEvent<>();

    public SingleLiveEvent<Pair<Class<? extends BaseFragment>, Bundle>> navigation = new SingleLiveEvent<>();

    //关闭通知
    public SingleLiveEvent<Boolean> finish = new SingleLiveEvent<>();

    /**
     * 显示 Toast
     */
    public void showToast(String toastString) {
        // Like every helper here, this goes through setValue, which LiveData requires to be called
        // on the main thread.
        toast.setValue(toastString);
    }

    /**
     * 显示/隐藏 Loading
     */
    public void showLoading(boolean bool) {
        this.loading.setValue(bool);
    }

    /**
     * 显示AlertDialog
     */
    public void showDialog(String title, String content) {
        // The listener slot is null, so observers of dialog must handle a dialog that has no click
        // callback.
        dialog.setValue(new Triple<>(title, content, null));
    }

    /**
     * 显示AlertDialog，并带上点击回调
     */
    public void showDialogWithAction(String title, String content, OnDialogClickListener onDialogClickListener) {
        dialog.setValue(new Triple<>(title, content, onDialogClickListener));
    }

    /**
     * 跳转到另外的页面去
     */
    public void navigateTo(Class<? extends BaseFragment> toPage, @Nullable Bundle params) {
        // params may be null; the pair carries the target fragment class for the observer to open.
        navigation.setValue(new Pair<>(toPage, params));
    }

    /**
     * 关闭当前页面
     */
    public void finishPage() {
        // Only true is ever sent; the value just marks that the event happened.
        finish.setValue(true);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
