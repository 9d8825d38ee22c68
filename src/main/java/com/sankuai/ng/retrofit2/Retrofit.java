package com.sankuai.ng.retrofit2;

import com.sankuai.ng.retrofit2.callfactory.okhttp3.OkHttp3Converters;
import com.sankuai.ng.retrofit2.raw.RawCall;
import com.sankuai.ng.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okio.Timeout;

/**
 * Turns an interface of HTTP methods (annotated with retrofit2.http annotations) into calls. Square's Retrofit
 * reads the methods; requests then pass through this Retrofit's interceptors to its {@link RawCall.Factory}, and
 * bodies through its converter factories.
 */
public final class Retrofit {
    private static final ExecutorService ASYNC_EXECUTOR = Executors.newCachedThreadPool();

    private final String baseUrl;
    private final RawCall.Factory callFactory;
    private final List<Interceptor> interceptors;
    private final List<Converter.Factory> converterFactories;
    private final List<CallAdapter.Factory> callAdapterFactories;
    private final Executor callbackExecutor;
    private final retrofit2.Retrofit delegate;

    private Retrofit(Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.callFactory = builder.callFactory;
        this.interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
        this.converterFactories = Collections.unmodifiableList(new ArrayList<>(builder.converterFactories));
        this.callAdapterFactories = Collections.unmodifiableList(new ArrayList<>(builder.callAdapterFactories));
        this.callbackExecutor = builder.callbackExecutor;

        retrofit2.Retrofit.Builder square = new retrofit2.Retrofit.Builder()
                .baseUrl(baseUrl)
                .callFactory(new InterceptorCallFactory());
        square.addConverterFactory(new BodyConverterFactory());
        for (Converter.Factory factory : converterFactories) {
            square.addConverterFactory(new ConverterFactoryBridge(factory));
        }
        for (CallAdapter.Factory factory : callAdapterFactories) {
            square.addCallAdapterFactory(new CallAdapterFactoryBridge(factory));
        }
        square.addCallAdapterFactory(new CallAdapterFactoryBridge(new DefaultCallAdapterFactory()));
        if (callbackExecutor != null) {
            square.callbackExecutor(callbackExecutor);
        }
        this.delegate = square.build();
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return delegate.create(service);
    }

    public static final class Builder {
        private String baseUrl;
        private RawCall.Factory callFactory;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private final List<Converter.Factory> converterFactories = new ArrayList<>();
        private final List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();
        private Executor callbackExecutor;

        public Builder() {
        }

        public Builder baseUrl(String baseUrl) {
            if (baseUrl == null) {
                throw new NullPointerException("baseUrl == null");
            }
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder callFactory(RawCall.Factory callFactory) {
            if (callFactory == null) {
                throw new NullPointerException("callFactory == null");
            }
            this.callFactory = callFactory;
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            if (factory == null) {
                throw new NullPointerException("factory == null");
            }
            converterFactories.add(factory);
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            if (factory == null) {
                throw new NullPointerException("factory == null");
            }
            callAdapterFactories.add(factory);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            if (interceptor == null) {
                throw new NullPointerException("interceptor == null");
            }
            interceptors.add(interceptor);
            return this;
        }

        public Builder addInterceptors(List<? extends Interceptor> list) {
            if (list != null) {
                for (Interceptor interceptor : list) {
                    addInterceptor(interceptor);
                }
            }
            return this;
        }

        public Builder callbackExecutor(Executor executor) {
            this.callbackExecutor = executor;
            return this;
        }

        public Retrofit build() {
            if (baseUrl == null) {
                throw new IllegalStateException("Base URL required.");
            }
            if (callFactory == null) {
                throw new IllegalStateException("callFactory required.");
            }
            return new Retrofit(this);
        }
    }

    // ---- the interceptor chain, run for each OkHttp call Square's Retrofit makes ----

    private final class InterceptorCallFactory implements okhttp3.Call.Factory {
        @Override
        public okhttp3.Call newCall(okhttp3.Request request) {
            return new InterceptorCall(request);
        }
    }

    private final class InterceptorCall implements okhttp3.Call {
        private final okhttp3.Request okRequest;
        private volatile boolean executed;
        private volatile boolean canceled;
        private volatile RawCall rawCall;

        InterceptorCall(okhttp3.Request okRequest) {
            this.okRequest = okRequest;
        }

        @Override
        public okhttp3.Request request() {
            return okRequest;
        }

        @Override
        public okhttp3.Response execute() throws IOException {
            synchronized (this) {
                if (executed) {
                    throw new IllegalStateException("Already Executed");
                }
                executed = true;
            }
            Request request = OkHttp3Converters.toRequest(okRequest);
            RawResponse response = new RealChain(0, request).proceed(request);
            return OkHttp3Converters.toOkResponse(response, okRequest);
        }

        @Override
        public void enqueue(final okhttp3.Callback responseCallback) {
            ASYNC_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    okhttp3.Response response;
                    try {
                        response = execute();
                    } catch (IOException e) {
                        responseCallback.onFailure(InterceptorCall.this, e);
                        return;
                    } catch (RuntimeException e) {
                        responseCallback.onFailure(InterceptorCall.this, new IOException(e));
                        return;
                    }
                    try {
                        responseCallback.onResponse(InterceptorCall.this, response);
                    } catch (IOException e) {
                        responseCallback.onFailure(InterceptorCall.this, e);
                    }
                }
            });
        }

        @Override
        public void cancel() {
            canceled = true;
            RawCall call = rawCall;
            if (call != null) {
                call.cancel();
            }
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }

        @Override
        public okhttp3.Call clone() {
            return new InterceptorCall(okRequest);
        }

        private final class RealChain implements Interceptor.Chain {
            private final int index;
            private final Request request;

            RealChain(int index, Request request) {
                this.index = index;
                this.request = request;
            }

            @Override
            public Request request() {
                return request;
            }

            @Override
            public RawResponse proceed(Request request) throws IOException {
                if (canceled) {
                    throw new IOException("Canceled");
                }
                if (index < interceptors.size()) {
                    RawResponse response = interceptors.get(index).intercept(new RealChain(index + 1, request));
                    if (response == null) {
                        throw new NullPointerException("interceptor " + interceptors.get(index) + " returned null");
                    }
                    return response;
                }
                RawCall call = callFactory.create(request);
                rawCall = call;
                if (canceled) {
                    call.cancel();
                    throw new IOException("Canceled");
                }
                return call.execute();
            }
        }
    }

    // ---- bodies ----

    /**
     * Hands this library's RequestBody and ResponseBody through unconverted.
     */
    private static final class BodyConverterFactory extends retrofit2.Converter.Factory {
        @Override
        public retrofit2.Converter<okhttp3.ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                                                  retrofit2.Retrofit retrofit) {
            if (type != ResponseBody.class) {
                return null;
            }
            boolean streaming = false;
            for (Annotation annotation : annotations) {
                if (annotation instanceof retrofit2.http.Streaming) {
                    streaming = true;
                }
            }
            final boolean isStreaming = streaming;
            return new retrofit2.Converter<okhttp3.ResponseBody, ResponseBody>() {
                @Override
                public ResponseBody convert(okhttp3.ResponseBody value) throws IOException {
                    if (isStreaming) {
                        return OkHttp3Converters.toResponseBody(value);
                    }
                    okhttp3.MediaType mediaType = value.contentType();
                    try {
                        return ResponseBody.create(value.bytes(), mediaType == null ? null : mediaType.toString());
                    } finally {
                        value.close();
                    }
                }
            };
        }

        @Override
        public retrofit2.Converter<?, okhttp3.RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                                               Annotation[] methodAnnotations,
                                                                               retrofit2.Retrofit retrofit) {
            if (!(type instanceof Class && RequestBody.class.isAssignableFrom((Class<?>) type))) {
                return null;
            }
            return new retrofit2.Converter<RequestBody, okhttp3.RequestBody>() {
                @Override
                public okhttp3.RequestBody convert(RequestBody value) {
                    return OkHttp3Converters.toOkRequestBody(value);
                }
            };
        }
    }

    private final class ConverterFactoryBridge extends retrofit2.Converter.Factory {
        private final Converter.Factory factory;

        ConverterFactoryBridge(Converter.Factory factory) {
            this.factory = factory;
        }

        @Override
        public retrofit2.Converter<okhttp3.ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                                                  retrofit2.Retrofit retrofit) {
            final Converter<ResponseBody, ?> converter = factory.responseBodyConverter(type, annotations, Retrofit.this);
            if (converter == null) {
                return null;
            }
            return new retrofit2.Converter<okhttp3.ResponseBody, Object>() {
                @Override
                public Object convert(okhttp3.ResponseBody value) throws IOException {
                    return converter.convert(OkHttp3Converters.toResponseBody(value));
                }
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public retrofit2.Converter<?, okhttp3.RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                                               Annotation[] methodAnnotations,
                                                                               retrofit2.Retrofit retrofit) {
            final Converter<Object, RequestBody> converter = (Converter<Object, RequestBody>)
                    factory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, Retrofit.this);
            if (converter == null) {
                return null;
            }
            return new retrofit2.Converter<Object, okhttp3.RequestBody>() {
                @Override
                public okhttp3.RequestBody convert(Object value) throws IOException {
                    return OkHttp3Converters.toOkRequestBody(converter.convert(value));
                }
            };
        }

        @Override
        public retrofit2.Converter<?, String> stringConverter(Type type, Annotation[] annotations,
                                                              retrofit2.Retrofit retrofit) {
            final Converter<?, String> converter = factory.stringConverter(type, annotations, Retrofit.this);
            if (converter == null) {
                return null;
            }
            @SuppressWarnings("unchecked")
            final Converter<Object, String> c = (Converter<Object, String>) converter;
            return new retrofit2.Converter<Object, String>() {
                @Override
                public String convert(Object value) throws IOException {
                    return c.convert(value);
                }
            };
        }
    }

    // ---- calls ----

    private final class CallAdapterFactoryBridge extends retrofit2.CallAdapter.Factory {
        private final CallAdapter.Factory factory;

        CallAdapterFactoryBridge(CallAdapter.Factory factory) {
            this.factory = factory;
        }

        @Override
        @SuppressWarnings("unchecked")
        public retrofit2.CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, retrofit2.Retrofit retrofit) {
            final CallAdapter<Object, Object> adapter = (CallAdapter<Object, Object>) factory.get(returnType, annotations,
                    Retrofit.this);
            if (adapter == null) {
                return null;
            }
            return new retrofit2.CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return adapter.responseType();
                }

                @Override
                public Object adapt(retrofit2.Call<Object> call) {
                    return adapter.adapt(new SquareCall<>(call));
                }
            };
        }
    }

    /**
     * Service methods returning {@link Call}.
     */
    private static final class DefaultCallAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(returnType) != Call.class) {
                return null;
            }
            if (!(returnType instanceof java.lang.reflect.ParameterizedType)) {
                throw new IllegalArgumentException("Call return type must be parameterized as Call<Foo>");
            }
            final Type responseType = getParameterUpperBound(0, (java.lang.reflect.ParameterizedType) returnType);
            return new CallAdapter<Object, Call<?>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public Call<?> adapt(Call<Object> call) {
                    return call;
                }
            };
        }
    }

    private final class SquareCall<T> implements Call<T> {
        private final retrofit2.Call<T> call;

        SquareCall(retrofit2.Call<T> call) {
            this.call = call;
        }

        @Override
        public Response<T> execute() throws IOException {
            return toResponse(call.execute());
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            call.enqueue(new retrofit2.Callback<T>() {
                @Override
                public void onResponse(retrofit2.Call<T> c, final retrofit2.Response<T> response) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(SquareCall.this, toResponse(response));
                        }
                    });
                }

                @Override
                public void onFailure(retrofit2.Call<T> c, final Throwable t) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(SquareCall.this, t);
                        }
                    });
                }
            });
        }

        private void deliver(Runnable runnable) {
            Executor executor = callbackExecutor != null ? callbackExecutor : delegate.callbackExecutor();
            if (executor == null) {
                runnable.run();
            } else {
                executor.execute(runnable);
            }
        }

        @Override
        public boolean isExecuted() {
            return call.isExecuted();
        }

        @Override
        public void cancel() {
            call.cancel();
        }

        @Override
        public boolean isCanceled() {
            return call.isCanceled();
        }

        @Override
        @SuppressWarnings("CloneDoesntCallSuperClone")
        public Call<T> clone() {
            return new SquareCall<>(call.clone());
        }

        @Override
        public Request request() {
            try {
                return OkHttp3Converters.toRequest(call.request());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        private Response<T> toResponse(retrofit2.Response<T> response) {
            okhttp3.Response raw = response.raw();
            RawResponse rawResponse = new RawResponse.Builder()
                    .setProtocol(raw.protocol().toString())
                    .setCode(raw.code())
                    .setMessage(raw.message())
                    .setHeaders(OkHttp3Converters.toHeaders(raw.headers()))
                    .build();
            if (response.isSuccessful()) {
                return Response.success(response.body(), rawResponse);
            }
            return Response.error(OkHttp3Converters.toResponseBody(response.errorBody()), rawResponse);
        }
    }
}
