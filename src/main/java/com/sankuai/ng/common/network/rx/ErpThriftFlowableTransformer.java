/*
 * Turns a Flowable of Thrift REST responses into a Flowable of their payloads. Each response goes
 * to the inherited checkThriftResponse along with extra and handleDataException; if that call does
 * not throw, the response's data is emitted as a single item. Any error, whether from upstream or
 * from the check, is turned into an ApiException by ErrorConverter, has extra attached, and is
 * re-signalled. The io variants add subscribeOn(Schedulers.io()), so the subscription to upstream
 * runs on the IO scheduler. Overloads without extra pass null, and overloads without the flag pass
 * true.
 */
package com.sankuai.ng.common.network.rx;

import com.sankuai.ng.common.network.exception.ApiException;
import com.sankuai.sjst.local.server.http.response.thrift.RestThriftResponse;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import org.apache.thrift.TBase;
import org.reactivestreams.Publisher;

import java.util.Map;

/**
 * @file ErpThriftFlowableTransformer.java
 */
public final class ErpThriftFlowableTransformer extends ErpResponseHelper {

    private static final String TAG = "ErpThriftFlowableTransformer";

    /**
     * Throwing here means even a reflective call cannot produce an instance, because every entry
     * point is static.
     */
    private ErpThriftFlowableTransformer() {
        throw new UnsupportedOperationException();
    }

    /**
     * Resolves through the Map overload, so it ends up as ioFlowableTransformer(null, true).
     */
    public static <T extends TBase> FlowableTransformer<RestThriftResponse<T>, T> ioFlowableTransformer() {
        return ioFlowableTransformer(null);
    }

    public static <T extends TBase> FlowableTransformer<RestThriftResponse<T>, T> ioFlowableTransformer(
            boolean handleDataException) {
        return ioFlowableTransformer(null, handleDataException);
    }

    public static <T extends TBase> FlowableTransformer<RestThriftResponse<T>, T> flowableTransformer() {
        return flowableTransformer(null);
    }

    public static <T extends TBase> FlowableTransformer<RestThriftResponse<T>, T> flowableTransformer(
            boolean handleDataException) {
        return flowableTransformer(null, handleDataException);
    }

    /**
     * A caller who gives only extra gets handleDataException set to true.
     */
    public static <T extends TBase> FlowableTransformer<RestThriftResponse<T>, T> ioFlowableTransformer(
            final Map<String, Object> extra) {
        return ioFlowableTransformer(extra, true);
    }

    /**
     * 额外切换订阅线程
     * 限制：把数据的处理交给onNext处理，错误交给onError处理
     *
     * @param extra               额外参数，出错时附加到异常上
     * @param handleDataException 是否处理数据异常
     * @param <T>                 请求返回泛型
     */
    public static <T extends TBase> FlowableTransformer<RestThriftResponse<T>, T> ioFlowableTransformer(
            final Map<String, Object> extra, final boolean handleDataException) {
        // This is the same chain as flowableTransformer(extra, handleDataException) plus the
        // trailing subscribeOn(Schedulers.io()) call. Keep the two chains in step when changing either one.
        return new FlowableTransformer<RestThriftResponse<T>, T>() {
            // The subscribeOn at the end of this chain moves the subscription to the whole
            // upstream onto Schedulers.io(). This includes the request source that sits before the
            // transformer.
            @Override
            public Publisher<T> apply(Flowable<RestThriftResponse<T>> upstream) {
                // flatMap gives each response its own one-item inner publisher. An ApiException
                // thrown by checkAndExtract therefore becomes an error signal instead of escaping
                // to the caller.
                return upstream.flatMap(new Function<RestThriftResponse<T>, Publisher<T>>() {
                    @Override
                    public Publisher<T> apply(RestThriftResponse<T> response) throws Exception {
                        return checkAndExtract(response, extra, handleDataException);
                    }
                }).onErrorResumeNext(new Function<Throwable, Publisher<? extends T>>() {
                    // Upstream transport failures and check failures both land here.
                    // ErrorConverter.convert passes an existing ApiException through unchanged, so
                    // extra is added to that same instance.
                    @Override
                    public Publisher<? extends T> apply(Throwable throwable) {
                        ApiException e = ErrorConverter.convert(throwable);
                        e.addExtra(extra);
                        return Flowable.error(e);
                    }
                }).subscribeOn(Schedulers.io());
            }
        };
    }

    /**
     * 不切换订阅线程
     * 限制：把数据的处理交给onNext处理，错误交给onError处理
     *
     * @param extra 额外参数，出错时附加到异常上
     * @param <T>   请求返回泛型
     */
    public static <T extends TBase> FlowableTransformer<RestThriftResponse<T>, T> flowableTransformer(final Map<String, Object> extra) {
        return flowableTransformer(extra, true);
    }

    /**
     * 不切换订阅线程
     * 限制：把数据的处理交给onNext处理，错误交给onError处理
     *
     * @param extra               额外参数，出错时附加到异常上
     * @param handleDataException 是否处理数据异常
     * @param <T>                 请求返回泛型
     */
    public static <T extends TBase> FlowableTransformer<RestThriftResponse<T>, T> flowableTransformer(
            final Map<String, Object> extra, final boolean handleDataException) {
        return new FlowableTransformer<RestThriftResponse<T>, T>() {
            @Override
            public Publisher<T> apply(Flowable<RestThriftResponse<T>> upstream) {
                return upstream.flatMap(new Function<RestThriftResponse<T>, Publisher<T>>() {
                    @Override
                    public Publisher<T> apply(RestThriftResponse<T> response) throws Exception {
                        return checkAndExtract(response, extra, handleDataException);
                    }
                }).onErrorResumeNext(new Function<Throwable, Publisher<? extends T>>() {
                    @Override
                    public Publisher<? extends T> apply(Throwable throwable) {
                        ApiException e = ErrorConverter.convert(throwable);
                        e.addExtra(extra);
                        return Flowable.error(e);
                    }
                });
            }
        };
    }

    /**
     * The check runs before any publisher is built. When it throws, justOrError is never reached
     * and flatMap sees the exception.
     */
    private static <T extends TBase> Publisher<T> checkAndExtract(
            RestThriftResponse<T> response,
            final Map<String, Object> extra, boolean handleDataException) throws ApiException {
        checkThriftResponse(response, extra, handleDataException);
        return justOrError(response.getData());
    }

    /**
     * Emits the data once and then completes. RxJava 2 emitters reject a null item by signalling a
     * NullPointerException, so a null payload reaches onErrorResumeNext as an error. The
     * onComplete that follows is then ignored.
     */
    private static <T> Flowable<T> justOrError(final T data) {
        return Flowable.create(new FlowableOnSubscribe<T>() {
            @Override
            public void subscribe(FlowableEmitter<T> emitter) {
                try {
                    emitter.onNext(data);
                } catch (Exception e) {
                    emitter.onError(e);
                }
                // Reached even after onError has been signalled. The emitter is already terminated
                // at that point, so the call has no effect.
                emitter.onComplete();
            }
        }, BackpressureStrategy.DROP);
    }
}
