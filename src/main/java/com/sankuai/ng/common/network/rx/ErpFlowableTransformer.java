package com.sankuai.ng.common.network.rx;

import com.sankuai.ng.common.network.ApiResponse;
import com.sankuai.ng.common.network.exception.ApiException;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

import java.util.Map;

/**
 * 网络响应转换类
 *
 * <p>实现RxJava2_0 的Transformer接口，封装自定义的网络响应服务器数据
 * <p></p>
 * 实现RxJava2_0 的FlowableTransformer接口,封装自定义异常分发策略
 *
 */

public final class ErpFlowableTransformer extends ErpResponseHelper{
    private static final String TAG = "ErpFlowableTransformer";

    /**
     * Static-only class. The constructor throws even when it is reached through reflection.
     */
    private ErpFlowableTransformer() {
        throw new UnsupportedOperationException();
    }

    /**
     * 封装retrofit接口返回对象
     * 如果不需要分发异常，使用flowableTransformer(boolean needDispatch) 并传入needDispatch = false
     *
     * @param <T> 返回对象类型
     * @return 结果
     */
    public static <T> FlowableTransformer<ApiResponse<T>, T> flowableTransformer() {
        // Same as flowableTransformer(null, true): no extra info, and errors are dispatched.
        return flowableTransformer(null);
    }

    /**
     * extraMap is null on this path.
     */
    public static <T> FlowableTransformer<ApiResponse<T>, T> flowableTransformer(boolean needDispatch) {
        return flowableTransformer(null, needDispatch);
    }

    /**
     * Same as flowableTransformerOnCurrentThread(null, true).
     */
    public static <T> FlowableTransformer<ApiResponse<T>, T> flowableTransformerOnCurrentThread() {
        return flowableTransformerOnCurrentThread(null);
    }

    public static <T> FlowableTransformer<ApiResponse<T>, T> flowableTransformerOnCurrentThread(boolean needDispatch) {
        return flowableTransformerOnCurrentThread(null, needDispatch);
    }

    /**
     * 封装retrofit接口返回对象，异常时附带外部信息
     * 如果不需要分发异常，使用flowableTransformer(extraMap, boolean needDispatch) 并传入needDispatch = false
     *
     * @param extraMap 异常的外部信息
     * @param <T>      返回对象类型
     * @return 结果
     */
    public static <T> FlowableTransformer<ApiResponse<T>, T> flowableTransformer(final Map<String, Object> extraMap) {
        // needDispatch defaults to true.
        return flowableTransformer(extraMap, true);
    }

    /**
     * Each response is passed through checkAndExtract. Any throwable handed to the second function
     * is converted by ErrorConverter, given extraMap, and passed on as an ApiException. Unlike the
     * OnCurrentThread variant, the chain ends with a subscribeOn(Schedulers.io()) call.
     */
    public static <T> FlowableTransformer<ApiResponse<T>, T> flowableTransformer(final Map<String, Object> extraMap, final boolean needDispatch) {
        return new FlowableTransformer<ApiResponse<T>, T>() {

            @Override
            public Publisher<T> apply(Flowable<ApiResponse<T>> upstream) {
                return upstream.flatMap(new Function<ApiResponse<T>, Publisher<T>>() {
                    @Override
                    public Publisher<T> apply(ApiResponse<T> response) throws Exception {
                        return checkAndExtract(response, extraMap, needDispatch);
                    }
                }).onErrorResumeNext(new Function<Throwable, Publisher<? extends T>>() {
                    @Override
                    public Publisher<? extends T> apply(Throwable throwable) {
                        ApiException apiException = ErrorConverter.convert(throwable);
                        // For a business failure, checkResponse has already called addExtra with
                        // this same map.
                        apiException.addExtra(extraMap);
                        return Flowable.error(apiException);
                    }
                }).subscribeOn(Schedulers.io());
            }
        };
    }

    public static <T> FlowableTransformer<ApiResponse<T>, T> flowableTransformerOnCurrentThread(final Map<String, Object> extraMap) {
        return flowableTransformerOnCurrentThread(extraMap, true);
    }

    /**
     * Identical to flowableTransformer(extraMap, needDispatch), except that no subscribeOn(Schedulers.io()) call
     * is appended.
     */
    public static <T> FlowableTransformer<ApiResponse<T>, T> flowableTransformerOnCurrentThread(final Map<String, Object> extraMap, final boolean needDispatch) {
        return new FlowableTransformer<ApiResponse<T>, T>() {

            @Override
            public Publisher<T> apply(Flowable<ApiResponse<T>> upstream) {
                return upstream.flatMap(new Function<ApiResponse<T>, Publisher<T>>() {
                    @Override
                    public Publisher<T> apply(ApiResponse<T> response) throws Exception {
                        return checkAndExtract(response, extraMap, needDispatch);
                    }
                }).onErrorResumeNext(new Function<Throwable, Publisher<? extends T>>() {
                    @Override
                    public Publisher<? extends T> apply(Throwable throwable) {
                        ApiException apiException = ErrorConverter.convert(throwable);
                        apiException.addExtra(extraMap);
                        return Flowable.error(apiException);
                    }
                });
            }
        };
    }

    /**
     * 检查响应的合法性，根据自定义响应策略决定抛出的异常类型
     */
    private static <T> Publisher<T> checkAndExtract(ApiResponse<T> response, Map<String, Object> extraMap, boolean needDispatch) throws ApiException {
        // This throws on a null or failed response, so getData is reached only for a successful
        // one.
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
    private static <F> Flowable<F> just(final F data) {
        // Each subscription emits the captured data. An exception from the emit call goes to
        // emitter.onError(e) instead of leaving subscribe, and onComplete() runs in both cases. With DROP, the
        // value is discarded if downstream has not requested an item when it is emitted.
        return Flowable.create(new FlowableOnSubscribe<F>() {
            @Override
            public void subscribe(FlowableEmitter<F> emitter) {
                try {
                    emitter.onNext(data);
                } catch (Exception e) {
                    emitter.onError(e);
                }
                emitter.onComplete();
            }
        }, BackpressureStrategy.DROP);
    }

}
