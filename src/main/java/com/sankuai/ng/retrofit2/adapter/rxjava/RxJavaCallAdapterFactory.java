package com.sankuai.ng.retrofit2.adapter.rxjava;

import com.sankuai.ng.retrofit2.Call;
import com.sankuai.ng.retrofit2.CallAdapter;
import com.sankuai.ng.retrofit2.Response;
import com.sankuai.ng.retrofit2.Retrofit;
import com.sankuai.ng.retrofit2.exception.HttpException;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.Observable;
import rx.Scheduler;
import rx.Single;
import rx.functions.Func0;

/**
 * Service methods returning RxJava 1 {@code Observable} or {@code Single}. The call runs when subscribed;
 * {@code Foo} emits the body of a 2xx response (others fail with {@link HttpException}), {@code Response<Foo>}
 * emits every response.
 */
public final class RxJavaCallAdapterFactory extends CallAdapter.Factory {
    private final Scheduler scheduler;

    private RxJavaCallAdapterFactory(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public static RxJavaCallAdapterFactory create() {
        return new RxJavaCallAdapterFactory(null);
    }

    public static RxJavaCallAdapterFactory createWithScheduler(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        return new RxJavaCallAdapterFactory(scheduler);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Class<?> rawType = getRawType(returnType);
        if (rawType != Observable.class && rawType != Single.class) {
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
            Observable<Object> observable = Observable.defer(new Func0<Observable<Object>>() {
                @Override
                public Observable<Object> call() {
                    try {
                        Response<Object> response = call.clone().execute();
                        if (wantsResponse) {
                            return Observable.<Object>just(response);
                        }
                        if (!response.isSuccessful()) {
                            return Observable.error(new HttpException(response));
                        }
                        Object body = response.body();
                        return body == null ? Observable.empty() : Observable.just(body);
                    } catch (Exception e) {
                        return Observable.error(e);
                    }
                }
            });
            if (scheduler != null) {
                observable = observable.subscribeOn(scheduler);
            }
            if (rawType == Single.class) {
                return observable.toSingle();
            }
            return observable;
        }
    }
}
