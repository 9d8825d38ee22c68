/*
 * Runs the three network and verification steps that lead to an account's old phone number.
 * requestCode posts the accountId and passes the returned code to the view. verifyChangePhone
 * starts YodaConfirm with that code and passes the response code to the view. checkPhone posts all
 * three values and passes back the phone. Each step starts only when the view calls it, so the
 * view sets the order. Network calls subscribe on the io scheduler and deliver on the main thread.
 * Their subscriptions share one CompositeSubscription, which hide() clears.
 */
package com.meituan.epassport.manage.customer.find;

import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.ResponseHelper;
import com.meituan.epassport.manage.customer.model.CheckPhoneInfo;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.network.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FindPresenterImpl implements FindPresenter {
    /**
     * Protected so subclasses add their own requests; clear() unsubscribes pending calls but
     * leaves the composite usable for later ones.
     */
    protected final CompositeSubscription subscriptions = new CompositeSubscription();
    private final FindView view;

    public FindPresenterImpl(FindView view) {
        this.view = view;
    }

    /**
     * 获取风控必须的参数reqCode
     */
    @Override
    public void requestCode(String acctId) {
        Map<String, Object> data = new HashMap<>();
        data.put("accountId", acctId);

        // doOnTerminate reports the end of the request to the view on both completion and error.
        subscriptions.add(ApiServiceHolder.getInstance().getRequestCode(data)
                .compose(ResponseHelper.<CustomerAccountInfo>responseTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(view::onRequestTerminated)
                .subscribe(this::onRequestCodeResponse, this::onRequestCodeError));
    }

    private void onRequestCodeResponse(EPassportApiResponse<CustomerAccountInfo> response) {
        view.hideProgress();

        // A null response or null data ends the flow after the progress is hidden, with no
        // message.
        if (response == null || response.getData() == null) {
            return;
        }

        view.showRequestCode(response.getData().getRequestCode());
    }

    private void onRequestCodeError(Throwable throwable) {
        view.hideProgress();
        view.showRequestError(throwable);
    }

    @Override
    public void verifyChangePhone(String requestCode) {
        try {
            // The listener's second argument is forwarded as the token for checkPhone. Cancelling
            // does nothing, so the flow ends without a message.
            com.meituan.android.yoda.YodaConfirm.getInstance(view.getActivity(), new YodaResponseListener() {
                @Override
                public void onYodaResponse(String requestCode, String responseCode) {
                    // Only responseCode is forwarded; the requestCode argument is not used.
                    view.showYodaToken(responseCode);
                }

                @Override
                public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                    // Any verification error reaches the view without its details.
                    view.showYodaError();
                }

                @Override
                public void onCancel(String requestCode) {

                }
            })
                    .setTitle("更换绑定手机号")
                    .startConfirm(requestCode);
        } catch (Exception e) {
            // Exceptions thrown while starting verification are reported to the view as a
            // verification error.
            view.showYodaError();
        }
    }

    //************************************ 验证老手机号 ***************************************
    @Override
    public void checkPhone(String acctId, String requestCode, String responseCode) {
        // Sends the same accountId and requestCode used in the earlier steps, plus the
        // verification responseCode.
        Map<String, Object> data = new HashMap<>();
        data.put("accountId", acctId);
        data.put("requestCode", requestCode);
        data.put("responseCode", responseCode);

        subscriptions.add(ApiServiceHolder.getInstance().checkPhone(data)
                .compose(ResponseHelper.<CheckPhoneInfo>responseTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(view::onRequestTerminated)
                .subscribe(this::onCheckPhoneResponse, this::onCheckPhoneError));
    }

    private void onCheckPhoneResponse(EPassportApiResponse<CheckPhoneInfo> response) {
        view.hideProgress();
        view.showPhone(response.getData().getPhone());
    }

    private void onCheckPhoneError(Throwable throwable) {
        view.hideProgress();
        view.showCheckPhoneError(throwable);
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {
        // Dropping the subscriptions means results of pending requests never reach the view.
        subscriptions.clear();
    }

    @Override
    public void setLoading(boolean loading) {

    }
}
