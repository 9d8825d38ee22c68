/*
 * Builds RxJava2 ObservableTransformers that turn a stream of ApiResponse wrappers into a stream
 * of their data. Each response goes through checkResponse from ErpResponseHelper, and on success
 * its data is emitted again through just. A failed or null response, or any upstream error,
 * becomes an ApiException that carries extraMap. The overloads differ only in whether extraMap is
 * given, whether failures are dispatched (true by default), and whether the subscription moves to
 * Schedulers.io().
 */
package com.sankuai.ng.common.network.rx;

import com.sankuai.ng.common.network.ApiResponse;
import com.sankuai.ng.common.network.exception.ApiException;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * 网络响应转换类
 *
 * <p>实现RxJava2_0 的Transformer接口，封装自定义的网络响应服务器数据
 * <p></p>
 * 实现RxJava2_0 的ObservableTransformer接口,封装自定义异常分发策略
 *
 */

public final class ErpObservableTransformer extends ErpResponseHelper{
    private static final String TAG = "ErpObservableTransformer";

    /**
     * Throwing here means no instance can be created, even through reflection, so only the static
     * factories are used.
     */
    private ErpObservableTransformer() {
        throw new UnsupportedOperationException();
    }

    /**
     * 封装retrofit接口返回对象
     * 如果不需要分发异常，使用observableTransformer(boolean needDispatch) 并传入needDispatch = false
     *
     * @param <T> 返回对象类型
     * @return 结果
     */
    public static <T> ObservableTransformer<ApiResponse<T>, T> observableTransformer() {
        // extraMap is null, and the chain of overloads ends with needDispatch set to true.
        return observableTransformer(null);
    }

    public static <T> ObservableTransformer<ApiResponse<T>, T> observableTransformer(boolean needDispatch) {
        // needDispatch is passed on to checkResponse, which hands it to
        // ExceptionDispatcher.dispatch for failed responses.
        return observableTransformer(null, needDispatch);
    }

    public static <T> ObservableTransformer<ApiResponse<T>, T> observableTransformerOnCurrentThread() {
        // No scheduler is applied, so the upstream is subscribed on whichever thread subscribes to
        // the result.
        return observableTransformerOnCurrentThread(null);
    }

    public static <T> ObservableTransformer<ApiResponse<T>, T> observableTransformerOnCurrentThread(boolean needDispatch) {
        return observableTransformerOnCurrentThread(null, needDispatch);
    }

    public static <T> ObservableTransformer<ApiResponse<T>, T> observableTransformer(final Map<String, Object> extraMap) {
        return observableTransformer(extraMap, true);
    }

    /**
     * flatMap passes each response through checkAndExtract. onErrorResumeNext turns any error,
     * whether from upstream or from the check, into an ApiException carrying extraMap. subscribeOn
     * moves the subscription, and with it the upstream call, onto Schedulers.io().
     */
    public static <T> ObservableTransformer<ApiResponse<T>, T> observableTransformer(final Map<String, Object> extraMap, final boolean needDispatch) {
        // Each call builds a new transformer that keeps no state beyond the captured extraMap and
        // needDispatch.
        return new ObservableTransformer<ApiResponse<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<ApiResponse<T>> upstream) {
                return upstream.flatMap(new Function<ApiResponse<T>, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(ApiResponse<T> response) throws Exception {
                        // An exception thrown by checkResponse ends the flatMap with an error,
                        // which the onErrorResumeNext step below receives.
                        return checkAndExtract(response, extraMap, needDispatch);
                    }
                }).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends T>>() {
                    @Override
                    public ObservableSource<? extends T> apply(Throwable throwable) throws Exception {
                        ApiException apiException = ErrorConverter.convert(throwable);
                        // Both upstream failures and the ApiException from checkResponse arrive
                        // here; the latter already had extraMap added once in checkResponse.
                        apiException.addExtra(extraMap);
                        return Observable.error(apiException);
                    }
                }).subscribeOn(Schedulers.io());
            }
        };
    }

    public static <T> ObservableTransformer<ApiResponse<T>, T> observableTransformerOnCurrentThread(final Map<String, Object> extraMap) {
        return observableTransformerOnCurrentThread(extraMap, true);
    }

    public static <T> ObservableTransformer<ApiResponse<T>, T> observableTransformerOnCurrentThread(final Map<String, Object> extraMap, final boolean needDispatch) {
        // Same chain as observableTransformer(extraMap, needDispatch) but with no subscribeOn
        // step.
        return new ObservableTransformer<ApiResponse<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<ApiResponse<T>> upstream) {
                return upstream.flatMap(new Function<ApiResponse<T>, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(ApiResponse<T> response) throws Exception {
                        return checkAndExtract(response, extraMap, needDispatch);
                    }
                }).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends T>>() {
                    @Override
                    public ObservableSource<? extends T> apply(Throwable throwable) throws Exception {
                        ApiException apiException = ErrorConverter.convert(throwable);
                        apiException.addExtra(extraMap);
                        return Observable.error(apiException);
                    }
                });
            }
        };
    }

    /**
     * 检查响应的合法性，根据自定义响应策略决定抛出的异常类型
     */
    private static <T> ObservableSource<T> checkAndExtract(ApiResponse<T> response, Map<String, Object> extraMap, boolean needDispatch) throws ApiException {
        // A null response throws CommonRuntimeException rather than ApiException, but it still
        // reaches onErrorResumeNext and is converted there.
        checkResponse(response, extraMap, needDispatch);
        // 响应成功，返回业务数据
        return just(response.getData());
    }


    /**
     * 响应合法，封装响应数据
     *
     * @param <F> 响应数据类型
     * @return 响应数据
     */
    private static <F> Observable<F> just(final F data) {
        // Each subscription emits the captured data. An exception from emitter.onNext(data) goes to
        // emitter.onError(e) instead of leaving subscribe, and onComplete() runs in both cases.
        return Observable.create(new ObservableOnSubscribe<F>() {

            @Override
            public void subscribe(ObservableEmitter<F> emitter) throws Exception {
                try {
                    // In RxJava2 a null passed to onNext is turned into an onError with
                    // NullPointerException, so a successful response whose data is null ends in an
                    // error that onErrorResumeNext converts.
                    emitter.onNext(data);
                } catch (Exception e) {
                    emitter.onError(e);
                }
                emitter.onComplete();
            }
        });
    }

}
