/*
 * Stand-in for the maker's Retrofit fork (com.sankuai.meituan.retrofit2, not served by any registry),
 * handing the HTTP work on to OkHttp 3. Builds service proxies: a method's annotations
 * (POST, FormUrlEncoded, FieldMap, Header) make an OkHttp request against the base url; a Call of
 * ResponseBody hands the streamed body over as is, any other body type is parsed from JSON with Gson.
 */
package com.sankuai.meituan.retrofit2;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class Retrofit {
    private final HttpUrl baseUrl;
    private final OkHttpClient client;
    private final Gson gson = new Gson();

    private Retrofit(HttpUrl baseUrl, OkHttpClient client) {
        this.baseUrl = baseUrl;
        this.client = client;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return newCall(method, args);
            }
        });
    }

    private Call<Object> newCall(Method method, Object[] args) {
        com.sankuai.meituan.retrofit2.http.POST post = method.getAnnotation(com.sankuai.meituan.retrofit2.http.POST.class);
        if (post == null) {
            throw new IllegalArgumentException("no HTTP method on " + method);
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(baseUrl.resolve(post.value()));
        FormBody.Builder form = new FormBody.Builder();
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof com.sankuai.meituan.retrofit2.http.FieldMap && args[i] != null) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) args[i]).entrySet()) {
                        if (entry.getValue() != null) {
                            form.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                        }
                    }
                } else if (annotation instanceof com.sankuai.meituan.retrofit2.http.Header && args[i] != null) {
                    builder.header(((com.sankuai.meituan.retrofit2.http.Header) annotation).value(), String.valueOf(args[i]));
                }
            }
        }
        builder.post(form.build());
        Type returnType = method.getGenericReturnType();
        Type bodyType = returnType instanceof ParameterizedType
                ? ((ParameterizedType) returnType).getActualTypeArguments()[0] : Object.class;
        return new OkCall(client.newCall(builder.build()), bodyType);
    }

    private final class OkCall implements Call<Object> {
        private final okhttp3.Call call;
        private final Type bodyType;

        OkCall(okhttp3.Call call, Type bodyType) {
            this.call = call;
            this.bodyType = bodyType;
        }

        @Override
        public void enqueue(final Callback<Object> callback) {
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call c, IOException e) {
                    callback.onFailure(OkCall.this, e);
                }

                @Override
                public void onResponse(okhttp3.Call c, okhttp3.Response raw) {
                    Object body;
                    try {
                        if (bodyType == ResponseBody.class) {
                            body = new ResponseBody(raw.body());
                        } else {
                            String text = raw.body().string();
                            body = gson.fromJson(text, bodyType);
                        }
                    } catch (Exception e) {
                        raw.close();
                        callback.onFailure(OkCall.this, e);
                        return;
                    }
                    callback.onResponse(OkCall.this, new Response<>(raw.code(), raw.message(), Header.of(raw.headers()), body));
                }
            });
        }

        @Override
        public Request request() {
            return new Request(call.request());
        }
    }

    public static final class Builder {
        private HttpUrl baseUrl;
        private OkHttpClient client;

        public Builder baseUrl(String url) {
            this.baseUrl = HttpUrl.get(url);
            return this;
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Retrofit build() {
            if (baseUrl == null) {
                throw new IllegalStateException("Base URL required.");
            }
            return new Retrofit(baseUrl, client != null ? client : new OkHttpClient());
        }
    }
}
