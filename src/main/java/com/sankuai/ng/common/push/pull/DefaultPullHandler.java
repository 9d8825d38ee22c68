/*
 * Implements PullStrategy over PollingApi: it pulls instructions either synchronously on the
 * caller's thread or asynchronously through RxJava, and it sends acknowledgements. Every request
 * uses the application id from PushManager's config. Results reach the caller through
 * PollingCallback or PullAckCallback, or as the return value of the business-type pull. Failures
 * are only logged and are never reported to the callbacks.
 */
package com.sankuai.ng.common.push.pull;

import com.sankuai.ng.common.network.ApiResponse;
import com.sankuai.ng.common.network.exception.ApiException;
import com.sankuai.ng.common.network.rx.ErpObservableTransformer;
import com.sankuai.ng.common.network.rx.ErpSingleObserver;
import com.sankuai.ng.common.push.PushLogger;
import com.sankuai.ng.common.push.PushManager;
import com.sankuai.ng.common.push.bean.PollingResult;
import com.sankuai.ng.common.push.config.PullStrategy;
import com.sankuai.ng.common.push.net.AckRequest;
import com.sankuai.ng.common.push.net.PushNetworkApis;
import com.sankuai.ng.retrofit2.Response;

import java.text.MessageFormat;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 默认的PullStrategy 实现
 *
 */
public class DefaultPullHandler implements PullStrategy {
    private static final String LOG_TAG = "xpushDefaultPullMsgHandler";

    /**
     * Blocks the calling thread until the HTTP call finishes. The callback runs only when the
     * status is 2xx, the body is present, its success flag is set and it carries data; every other
     * outcome, thrown errors included, is only logged.
     */
    @Override
    public void pullByLastTime(Long lastTime, PollingCallback callbask) {
        try {
            Response<ApiResponse<PollingResult>> apiResponse = PushNetworkApis.getPollingApi().pullByLastTime(lastTime, PushManager.getInstance().getConfig().getAppInfo().getApplicationId()).execute();
            if (apiResponse == null || !apiResponse.isSuccessful() || apiResponse.body() == null) {
                PushLogger.error(LOG_TAG, "pullMessage failed");
                return;
            }
            ApiResponse<PollingResult> body = apiResponse.body();
            if (!body.isSuccess() || body.getData() == null) {
                PushLogger.warn(LOG_TAG, "pullMessage failed");
                return;
            }
            callbask.onResult(body.getData());
        } catch (Throwable throwable) {
            PushLogger.warn(LOG_TAG, "pullMessage Exception:", throwable);
        }
    }

    /**
     * 立即pull到业务消息
     */
    @Override
    public PollingResult pullByBusinessType(int businessType) {
        // Stays null unless every check below passes, so a failure at any stage returns null to
        // the caller.
        PollingResult pollingResult = null;
        try {
            Response<ApiResponse<PollingResult>> apiResponse = PushNetworkApis.getPollingApi().pullByApplication(PushManager.getInstance().getConfig().getAppInfo().getApplicationId(), businessType).execute();
            if (apiResponse == null || !apiResponse.isSuccessful() || apiResponse.body() == null) {
                PushLogger.error(LOG_TAG, "pullByBusinessType failed");
                return null;
            }
            ApiResponse<PollingResult> body = apiResponse.body();
            if (!body.isSuccess() || body.getData() == null) {
                PushLogger.warn(LOG_TAG, "pullByBusinessType failed");
                return null;
            }
            pollingResult = body.getData();
        } catch (Throwable throwable) {
            PushLogger.warn(LOG_TAG, "pullByBusinessType Exception:", throwable);
        }
        if (pollingResult != null) {
            // The handle flag marks a result as fetched by an explicit pull rather than the
            // regular poll; InstructionsPollingProcessor.dispatchResult skips its interval update
            // for such results.
            pollingResult.setHandle(true);
        }
        return pollingResult;
    }

    /**
     * Asynchronous: the request is subscribed at once and its result arrives later on
     * Schedulers.b(), not necessarily on the caller's thread. bizKey is sent as the unionId part.
     * The Disposable is not kept, so the request cannot be cancelled.
     */
    @Override
    public void pullByUnionId(String bizKey, PollingCallback callback) {
        PushNetworkApis.getPollingApi()
                .pullByUnionId(PushManager.getInstance().getConfig().getAppInfo().getApplicationId(), bizKey)
                .compose(ErpObservableTransformer.observableTransformer())
                .observeOn(Schedulers.b())
                .subscribe(new ErpSingleObserver<PollingResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(PollingResult pollingResult) {
                        handleResult(pollingResult);
                    }

                    void handleResult(PollingResult pollingResult) {
                        // With a null callback the pulled result is logged as missing a receiver
                        // and dropped.
                        if (callback == null) {
                            PushLogger.warn(LOG_TAG, "pullWithUnionId callbask is null");
                            return;
                        }
                        callback.onResult(pollingResult);
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        // API errors are only logged; the callback hears nothing of the failure.
                        PushLogger.error(LOG_TAG, "pullWithUnionId failed ", e);
                    }
                });
    }

    @Override
    public void ackMessages(final List<String> ackIds, final PullAckCallback callback) {
        // The same ackIds list goes into the request and is later handed back to the callback, so
        // it should not change in between; InstructionsPollingProcessor passes a fresh copy.
        AckRequest ackRequest = new AckRequest(ackIds, PushManager.getInstance().getConfig().getAppInfo().getApplicationId());

        PushNetworkApis.getPollingApi()
                .ackMessages(ackRequest)
                .compose(ErpObservableTransformer.observableTransformer())
                .observeOn(Schedulers.b())
                .subscribe(new ErpSingleObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Object result) {
                        if (callback == null) {
                            PushLogger.error(LOG_TAG, MessageFormat.format("ack messages success :{0} , callback is null", ackIds));
                            return;
                        }
                        // On success doneAll is always true and the full id list is reported; the
                        // reply body itself is not examined.
                        callback.onAck(ackIds, true);
                        PushLogger.error(LOG_TAG, MessageFormat.format("ack messages success :{0}", ackIds));
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        // On failure onAck is not called, so InstructionsPollingProcessor keeps
                        // those types pending and sends them again on its next pass.
                        PushLogger.error(LOG_TAG, MessageFormat.format("ack messages failed:{0}", e));
                    }
                });
    }

}
