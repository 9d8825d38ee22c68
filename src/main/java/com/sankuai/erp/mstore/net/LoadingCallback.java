/*
 * Switches a BaseViewModel's loading indicator on when a request is subscribed and off when it
 * delivers a value or an API error, then hands the outcome to the subclass through onData or
 * onFailure. Within this class, the indicator is hidden only in onNext and onApiError.
 */
package com.sankuai.erp.mstore.net;

import com.sankuai.erp.mstore.base.net.exception.ApiException;
import com.sankuai.erp.mstore.base.net.rx.ErpObserver;
import com.sankuai.erp.mstore.business.base.viewmodel.BaseViewModel;
import com.sankuai.ng.common.log.Log2;

import io.reactivex.disposables.Disposable;

/**
 * 带有loading的处理回调
 */
public abstract class LoadingCallback<T> extends ErpObserver<T> {

    private static final String TAG = "BaseCallback";

    private static final String ERROR_MESSAGE = "网络请求错误 ";

    private BaseViewModel viewModel;

    /**
     * When false, both showLoading and hideLoading skip the view model, so its loading state is
     * never touched by this callback.
     */
    private boolean loadingEnabled;

    /**
     * Loading is enabled by default; a null view model disables the indicator silently because
     * each toggle checks for null.
     */
    public LoadingCallback(BaseViewModel viewModel) {
        this.viewModel = viewModel;
        this.loadingEnabled = true;
    }

    public LoadingCallback(BaseViewModel viewModel, boolean loading){
        this.viewModel = viewModel;
        this.loadingEnabled = loading;
    }

    @Override
    public void onSubscribe(Disposable d) {
        showLoading();
    }

    @Override
    public void onNext(T obj){
        // Hiding comes before onData, so if onData starts another LoadingCallback request, that
        // request's show call lands after this hide.
        hideLoading();
        onData(obj);
    }

    public abstract void onData(T data);

    /**
     * 网络请求出错
     */
    @Override
    public void onApiError(ApiException apiException) {
        Log2.error(TAG, ERROR_MESSAGE, apiException);
        hideLoading();
        // The subclass gets the exception's error code and the message resolved with ERROR_MESSAGE
        // passed in; the full exception only goes to the log.
        onFailure(apiException.getErrorCode(), apiException.resolveMessage(ERROR_MESSAGE));
    }

    /**
     * 请求失败
     */
    public abstract void onFailure(int code, String errorMessage);

    private void hideLoading(){
        if (viewModel != null && loadingEnabled){
            viewModel.showLoading(false);
        }
    }

    private void showLoading(){
        if (viewModel != null && loadingEnabled){
            viewModel.showLoading(true);
        }
    }
}
