/*
 * Offers RxJava transformers that turn a stream of ApiResponse into a stream of its data. Each
 * response goes through checkResponse from ErpResponseChecker. On success its data is emitted and
 * the inner stream completes; otherwise the ApiException is thrown into the stream. Any error,
 * from upstream or from the check, is converted by ExceptionConverter and tagged with the extra
 * map. The variants differ only in whether subscription moves to Schedulers.io() and whether the
 * dispatcher is asked to show a message, which defaults to true.
 */
package com.sankuai.erp.mstore.base.net.rx;

import com.sankuai.erp.mstore.base.net.ApiResponse;
import com.sankuai.erp.mstore.base.net.exception.ApiException;
import com.sankuai.erp.mstore.base.net.exception.ExceptionConverter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * Rx数据转换
 */

public final class ErpObservableTransformer extends ErpResponseChecker {

    private static final String TAG = "ErpObservableTransformer";

    /**
     * Throwing here keeps the class from being instantiated even through reflection; it holds only
     * static factories.
     */
    private ErpObservableTransformer() {
        throw new UnsupportedOperationException();
    }

    public static <T> ObservableTransformer<ApiResponse<T>, T> transformer() {
        // The null literal can only match the Map overload, so this resolves to transformer(null,
        // true): no extra map, and the message is shown.
        return transformer(null);
    }

    public static <T> ObservableTransformer<ApiResponse<T>, T> transformer(boolean showMsg) {
        return transformer(null, showMsg);
    }

    public static <T> ObservableTransformer<ApiResponse<T>, T> transformerOnCurrentThread() {
        return transformerOnCurrentThread(null);
    }

    public static <T> ObservableTransformer<ApiResponse<T>, T> transformerOnCurrentThread(boolean showMsg) {
        return transformerOnCurrentThread(null, showMsg);
    }

    /**
     * Rx转化, 调用此方法后, 拦截Http错误码(非2xx)和业务错误码(非SUCCESS)，并在Schedulers.io()上订阅
     *
     * @param extra   打印异常用的Map， 可以为null
     * @param showMsg 是否需要统一弹窗
     * @param <T>     目标数据类型
     * @return 转换结果
     */
    public static <T> ObservableTransformer<ApiResponse<T>, T> transformer(Map<String, Object> extra, boolean showMsg) {

        // The lambda runs on each apply, so every composed stream gets its own chain built by
        // flow.
        return observable -> flow(extra, showMsg, observable);
    }

    /**
     * Rx转化, 调用此方法后, 拦截Http错误码(非2xx)和业务错误码(非SUCCESS)
     *
     * @param extra 打印异常用的Map
     * @param <T>   目标数据类型
     * @return 转换结果
     */
    public static <T> ObservableTransformer<ApiResponse<T>, T> transformer(Map<String, Object> extra) {
        return transformer(extra, true);
    }

    /**
     * Successful responses are unwrapped to their data. onErrorResumeNext comes after flatMap, so
     * it also sees the ApiException thrown by checkResponse: that exception goes through
     * ExceptionConverter and gets extra added again. Subscription moves to Schedulers.io().
     */
    private static ObservableSource flow(Map extra, boolean showMsg, Observable upstream) {
        return upstream
                .flatMap((Function<ApiResponse, ObservableSource>) apiResponse -> request(extra, showMsg, apiResponse))
                .onErrorResumeNext((Function<Throwable, ObservableSource>) throwable -> errorResult(extra, throwable))
                .subscribeOn(Schedulers.io());
    }

    private static ObservableSource request(Map extra, boolean showMsg, ApiResponse apiResponse) throws Exception {
        return checkAndWrap(apiResponse, extra, showMsg);
    }

    private static ObservableSource errorResult(Map extra, Throwable throwable) throws Exception {
        ApiException exception = ExceptionConverter.convert(throwable);
        exception.addExtra(extra);
        return Observable.error(exception);
    }
    /**
     * Same chain as flow but without subscribeOn, so the upstream is subscribed on whichever
     * thread subscribes to the result. The ApiException from a failed check is again converted and
     * tagged with extra.
     */
    private static ObservableSource flowOnCurrentThread(Map extra, boolean showMsg, Observable upstream) {
        return upstream
                .flatMap((Function<ApiResponse, ObservableSource>) apiResponse -> requestOnCurrentThread(extra, showMsg, apiResponse))
                .onErrorResumeNext((Function<Throwable, ObservableSource>) throwable -> errorResultOnCurrentThread(extra, throwable));
    }

    private static ObservableSource requestOnCurrentThread(Map extra, boolean showMsg, ApiResponse apiResponse) throws Exception {
        return checkAndWrap(apiResponse, extra, showMsg);
    }

    private static ObservableSource errorResultOnCurrentThread(Map extra, Throwable throwable) throws Exception {
        ApiException exception = ExceptionConverter.convert(throwable);
        exception.addExtra(extra);
        return Observable.error(exception);
    }
    /**
     * 不指定订阅线程的转换
     *
     * @param extra   打印异常用的Map
     * @param <T>     目标数据类型
     * @return 转换结果
     */
    public static <T> ObservableTransformer<ApiResponse<T>, T> transformerOnCurrentThread(Map<String, Object> extra) {

        return transformerOnCurrentThread(extra, true);
    }
    /**
     * 不指定订阅线程的转换
     *
     * @param extra   打印异常用的Map
     * @param showMsg 是否需要统一弹窗
     * @param <T>     目标数据类型
     * @return 转换结果
     */
    public static <T> ObservableTransformer<ApiResponse<T>, T> transformerOnCurrentThread(Map<String, Object> extra, boolean showMsg) {
        return observable -> flowOnCurrentThread(extra, showMsg, observable);
    }


    /**
     * 检测返回内容是否有返回异常
     *
     * @param response Response包
     * @param extra    打印异常用的Map
     * @param showMsg  是否需要统一弹窗
     * @param <T>      数据类型
     * @return 发射返回数据的Observable
     * @throws ApiException 返回内容错误抛出异常
     */
    private static <T> ObservableSource<T> checkAndWrap(ApiResponse<T> response, Map<String, Object> extra, boolean showMsg) throws ApiException {
        // 根据返回内容判断是否成功
        checkResponse(response, extra, showMsg);
        // Reached only when checkResponse returned, that is when isSuccess() was true.
        T data = response.getData();
        return just(data);
    }

    private static <T> Observable<T> just(T data) {
        // create defers the emission until subscription, then emits the single data item and
        // completes. Under RxJava 2 the emitter turns a null data value into a
        // NullPointerException error instead of an item, and that error then reaches
        // onErrorResumeNext.
        return Observable.create(emitter -> emit(data, emitter));
    }

    private static void emit(Object data, ObservableEmitter emitter) throws Exception {
        // If delivering the item throws, the stream ends with that error, and the early return
        // skips onComplete.
        try {
            emitter.onNext(data);
        } catch (Exception e) {
            emitter.onError(e);
            return;
        }
        emitter.onComplete();
    }
}
