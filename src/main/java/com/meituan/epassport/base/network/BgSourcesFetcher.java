/*
 * Requests the current account's business sources with the stored access token and hands the list
 * from the response's bizAcct to the callback on the main thread, or the error to onError.
 */
package com.meituan.epassport.base.network;

import android.support.annotation.NonNull;

import com.meituan.epassport.base.EPassport;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.rx.AbstractSubscriber;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;

/**
 * 多角色信息接口
 */
public class BgSourcesFetcher {

    public static void fetchBgSources(@NonNull final BgSourcesCallback callback) {
        // The network call runs on the io scheduler and results are observed on the Android main
        // thread, so callback methods may touch UI.
        EpassportBaseApiService.getInstance().getBgSources(EPassport.getAccessToken())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SelfSafeSubscriber(new AbstractSubscriber() {
                    @Override
                    public void onNext(Object object) {
                        handleBgSourcesResponse((EPassportApiResponse<TokenBaseModel>) object);
                    }

                    private void handleBgSourcesResponse(
                            EPassportApiResponse<TokenBaseModel> response) {
                        // Expects the response to carry data with a bizAcct; there are no null
                        // checks on the way to the list.
                        callback.onSuccess(response.getData().getBizAcct().getBgSources());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onError(throwable);
                    }
                }));
    }
}
