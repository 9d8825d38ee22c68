/*
 * Observable counterpart of the Flowable Thrift transformer. Each RestThriftResponse is passed to
 * the inherited checkThriftResponse with extra and handleDataException, and its data is then
 * emitted as one item followed by completion. Errors from upstream or from the check go through
 * ErrorConverter, get extra attached, and are re-signalled as ApiException. The io variants also
 * subscribe upstream on Schedulers.io(). Overloads without extra use null, and those without the
 * flag use true.
 */
package com.sankuai.ng.common.network.rx;

import com.sankuai.ng.common.network.exception.ApiException;
import com.sankuai.sjst.local.server.http.response.thrift.RestThriftResponse;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import org.apache.thrift.TBase;

import java.util.Map;

/**
 * @file ErpThriftObservableTransformer.java
 */
public final class ErpThriftObservableTransformer extends ErpResponseHelper {

    private static final String TAG = "ErpThriftObservableTransformer";

    /**
     * All members are static. The throwing constructor stops any instance from being created,
     * including through reflection.
     */
    private ErpThriftObservableTransformer() {
        throw new UnsupportedOperationException();
    }

    /**
     * Delegates to ioObservableTransformer(extra), which supplies true, so this is
     * ioObservableTransformer(null, true).
     */
    public static <T extends TBase> ObservableTransformer<RestThriftResponse<T>, T> ioObservableTransformer() {
        return ioObservableTransformer(null);
    }

    public static <T extends TBase> ObservableTransformer<RestThriftResponse<T>, T> ioObservableTransformer(
            boolean handleDataException) {
        return ioObservableTransformer(null, handleDataException);
    }

    public static <T extends TBase> ObservableTransformer<RestThriftResponse<T>, T> observableTransformer() {
        return observableTransformer(null);
    }

    public static <T extends TBase> ObservableTransformer<RestThriftResponse<T>, T> observableTransformer(
            boolean handleDataException) {
        return observableTransformer(null, handleDataException);
    }

    /**
     * Supplies handleDataException = true for callers who only pass extra.
     */
    public static <T extends TBase> ObservableTransformer<RestThriftResponse<T>, T> ioObservableTransformer(
            final Map<String, Object> extra) {
        return ioObservableTransformer(extra, true);
    }

    /**
     * 额外切换订阅线程
     * 限制：把数据的处理交给onNext处理，错误交给onError处理
     *
     * @param extra               额外参数，出错时附加到异常上
     * @param handleDataException 是否处理数据异常
     * @param <T>                 请求返回泛型
     */
    public static <T extends TBase> ObservableTransformer<RestThriftResponse<T>, T> ioObservableTransformer(
            final Map<String, Object> extra, final boolean handleDataException) {
        // This is the same chain as observableTransformer(extra, handleDataException) plus a
        // trailing subscribeOn(Schedulers.io()). Keep the two chains in step when changing either
        // one.
        return new ObservableTransformer<RestThriftResponse<T>, T>() {
            // subscribeOn is placed last in the chain. It still moves the subscription to
            // upstream, and the work done during that subscription, onto the IO scheduler.
            // Observable has no backpressure, so this chain has no buffering strategy of its own.
            @Override
            public ObservableSource<T> apply(Observable<RestThriftResponse<T>> upstream) {
                // Each response maps to a one-item inner source. A failed check throws out of the
                // mapper and arrives downstream as an error, not as an item.
                return upstream.flatMap(new Function<RestThriftResponse<T>, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(RestThriftResponse<T> response) throws Exception {
                        return checkAndExtract(response, extra, handleDataException);
                    }
                }).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends T>>() {
                    // Catches both upstream failures, such as socket or HTTP errors, and check
                    // failures. An ApiException thrown by the check is reused by ErrorConverter,
                    // so extra is attached to it in place.
                    @Override
                    public ObservableSource<? extends T> apply(Throwable throwable) throws Exception {
                        ApiException e = ErrorConverter.convert(throwable);
                        e.addExtra(extra);
                        return Observable.error(e);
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
    public static <T extends TBase> ObservableTransformer<RestThriftResponse<T>, T> observableTransformer(
            final Map<String, Object> extra) {
        return observableTransformer(extra, true);
    }

    /**
     * 不切换订阅线程
     * 限制：把数据的处理交给onNext处理，错误交给onError处理
     *
     * @param extra               额外参数，出错时附加到异常上
     * @param handleDataException 是否处理数据异常
     * @param <T>                 请求返回泛型
     */
    public static <T extends TBase> ObservableTransformer<RestThriftResponse<T>, T> observableTransformer(
            final Map<String, Object> extra, final boolean handleDataException) {
        return new ObservableTransformer<RestThriftResponse<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<RestThriftResponse<T>> upstream) {
                // Same mapping as the io variant. Without subscribeOn, upstream is subscribed on
                // whatever thread calls subscribe.
                return upstream.flatMap(new Function<RestThriftResponse<T>, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(RestThriftResponse<T> response) throws Exception {
                        return checkAndExtract(response, extra, handleDataException);
                    }
                }).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends T>>() {
                    @Override
                    public ObservableSource<? extends T> apply(Throwable throwable) throws Exception {
                        ApiException e = ErrorConverter.convert(throwable);
                        e.addExtra(extra);
                        return Observable.error(e);
                    }
                });
            }
        };
    }

    /**
     * checkThriftResponse must return normally before getData is read. If it throws an
     * ApiException, no inner source is created.
     */
    private static <T extends TBase> ObservableSource<T> checkAndExtract(
            RestThriftResponse<T> response,
            final Map<String, Object> extra, boolean handleDataException) throws ApiException {
        checkThriftResponse(response, extra, handleDataException);
        return justOrError(response.getData());
    }

    /**
     * Wraps the payload as an Observable with one onNext followed by onComplete. RxJava 2 turns
     * onNext(null) into an error signal carrying a NullPointerException, so a response with null
     * data ends in onErrorResumeNext. The later onComplete is ignored because the emitter has
     * already terminated.
     */
    private static <T> Observable<T> justOrError(final T data) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                try {
                    emitter.onNext(data);
                } catch (Exception e) {
                    emitter.onError(e);
                }
                emitter.onComplete();
            }
        });
    }
}
