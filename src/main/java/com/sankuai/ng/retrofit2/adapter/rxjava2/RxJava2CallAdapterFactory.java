package com.sankuai.ng.retrofit2.adapter.rxjava2;

import com.sankuai.ng.retrofit2.Call;
import com.sankuai.ng.retrofit2.CallAdapter;
import com.sankuai.ng.retrofit2.Response;
import com.sankuai.ng.retrofit2.Retrofit;
import com.sankuai.ng.retrofit2.exception.HttpException;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Callable;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

/**
 * Service methods returning RxJava 2 {@code Observable}, {@code Flowable}, {@code Single}, {@code Maybe} or
 * {@code Completable}. The call runs when subscribed; {@code Foo} emits the body of a 2xx response (others fail
 * with {@link HttpException}), {@code Response<Foo>} emits every response.
 */
public final class RxJava2CallAdapterFactory extends CallAdapter.Factory {
    private final Scheduler scheduler;

    private RxJava2CallAdapterFactory(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public static RxJava2CallAdapterFactory create() {
        return new RxJava2CallAdapterFactory(null);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Class<?> rawType = getRawType(returnType);
        if (rawType == Completable.class) {
            return new RxCallAdapter(Void.class, rawType, false);
        }
        if (rawType != Observable.class && rawType != Flowable.class && rawType != Single.class
                && rawType != Maybe.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException(rawType.getSimpleName() + " return type must be parameterized");
        }
        Type observableType = getParameterUpperBound(0, (ParameterizedType) returnType);
        if (getRawType(observableType) == Response.class) {
            if (!(observableType instanceof ParameterizedType)) {
                throw new IllegalStateException("Response must be parameterized as Response<Foo>");
            }
            return new RxCallAdapter(getParameterUpperBound(0, (ParameterizedType) observableType), rawType, true);
        }
        return new RxCallAdapter(observableType, rawType, false);
    }

    private final class RxCallAdapter implements CallAdapter<Object, Object> {
        private final Type responseType;
        private final Class<?> rawType;
        private final boolean wantsResponse;

        RxCallAdapter(Type responseType, Class<?> rawType, boolean wantsResponse) {
            this.responseType = responseType;
            this.rawType = rawType;
            this.wantsResponse = wantsResponse;
        }

        @Override
        public Type responseType() {
            return responseType;
        }

        @Override
        public Object adapt(final Call<Object> call) {
            Observable<Object> observable = Observable.defer(new Callable<Observable<Object>>() {
                @Override
                public Observable<Object> call() throws Exception {
                    final Call<Object> clone = call.clone();
                    Response<Object> response = clone.execute();
                    if (wantsResponse) {
                        return Observable.<Object>just(response);
                    }
                    if (!response.isSuccessful()) {
                        return Observable.error(new HttpException(response));
                    }
                    Object body = response.body();
                    return body == null ? Observable.empty() : Observable.just(body);
                }
            });
            if (scheduler != null) {
                observable = observable.subscribeOn(scheduler);
            }
            if (rawType == Flowable.class) {
                return observable.toFlowable(BackpressureStrategy.LATEST);
            }
            if (rawType == Single.class) {
                return observable.singleOrError();
            }
            if (rawType == Maybe.class) {
                return observable.singleElement();
            }
            if (rawType == Completable.class) {
                return observable.ignoreElements();
            }
            return observable;
        }
    }
}
