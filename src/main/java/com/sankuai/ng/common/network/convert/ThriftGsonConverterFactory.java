package com.sankuai.ng.common.network.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.sankuai.ng.common.network.log.HttpLogPrinter;
import com.sankuai.ng.retrofit2.Converter;
import com.sankuai.ng.retrofit2.RequestBody;
import com.sankuai.ng.retrofit2.ResponseBody;
import com.sankuai.ng.retrofit2.Retrofit;
import com.sankuai.ng.retrofit2.http.Patch;
import com.sankuai.ng.retrofit2.http.RequestFormat;
import com.sankuai.ng.retrofit2.http.ResponseFormat;
import com.sankuai.ng.retrofit2.http.Trace2;
import com.sankuai.sjst.local.server.http.response.thrift.RestThriftResponse;

import org.apache.thrift.TBase;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Retrofit ThriftGsonConverterFactory
 *
 */
public final class ThriftGsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    /**
     * Rejecting null here surfaces a bad setup when the factory is created, not on the first
     * response.
     */
    private ThriftGsonConverterFactory(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    public static ThriftGsonConverterFactory create() {
        return create(new Gson());
    }

    public static ThriftGsonConverterFactory create(Gson gson) {
        return new ThriftGsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                          Retrofit retrofit) {
        ResponseFormat responseFormat = null;
        boolean needLog = false;
        Trace2 trace = null;
        for (Annotation annotation : annotations) {
            if (annotation instanceof ResponseFormat) {
                responseFormat = (ResponseFormat) annotation;
            }
            if (annotation instanceof Trace2) {
                trace = (Trace2) annotation;
            }
        }
        // 注解目标为all或response时不打印日志
        if (trace == null || (!"all".equalsIgnoreCase(trace.target()) && !"response".equalsIgnoreCase(trace.target()))) {
            needLog = true;
        }
        return createResponseConverter(responseFormat, type, needLog);
    }

    /**
     * The order of checks matters. An explicit json ResponseFormat wins first. Next, a bare TBase
     * class is decoded as raw Thrift. A parameterized type is handled by the two checks below.
     * Anything else falls back to Gson.
     */
    private Converter<ResponseBody, ?> createResponseConverter(ResponseFormat responseFormat, Type type
            , boolean needLog) {
        if (responseFormat != null && "json".equalsIgnoreCase(responseFormat.format())) {
            TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
            return new GsonResponseBodyConverter<>(adapter, needLog);
        }
        if (type instanceof Class && TBase.class.isAssignableFrom((Class<?>) type)) {
            return new ThriftResponseConverter<>((Class<TBase>) type, needLog);
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Type[] typeArguments = parameterizedType.getActualTypeArguments();
            Class<?> rawType = (Class<?>) parameterizedType.getRawType();
            // This also matches superclasses and interfaces of RestThriftResponse. The first type
            // argument is then deserialized as Thrift.
            if (rawType.isAssignableFrom(RestThriftResponse.class)) {
                return new ThriftResponseConverter<>((Class<TBase>) typeArguments[0], needLog);
            } else if (typeArguments[0] instanceof Class && TBase.class.isAssignableFrom((Class<?>) typeArguments[0])) {
                return new ThriftApiResponseConverter<>((Class<TBase>) typeArguments[0], needLog);
            }
        }
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(adapter, needLog);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                   Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
                                                   Retrofit retrofit) {
        RequestFormat requestFormat = null;
        boolean needLog = false;
        Trace2 trace = null;
        Patch patch = null;
        for (Annotation annotation : methodAnnotations) {
            if (annotation instanceof RequestFormat) {
                requestFormat = (RequestFormat) annotation;
            }
            if (annotation instanceof Trace2) {
                trace = (Trace2) annotation;
            }
            if (annotation instanceof Patch) {
                patch = (Patch) annotation;
            }
        }
        // 注解目标为all或request时不打印日志
        if (trace == null || (!"all".equalsIgnoreCase(trace.target()) && !"request".equalsIgnoreCase(trace.target()))) {
            needLog = true;
        }
        // Clearing the flag when Patch is absent keeps an earlier enable on this thread from
        // carrying over.
        if (patch != null) {
            // 带该注解时开启当前线程的请求日志
            HttpLogPrinter.setThreadEnabled(true);
        } else {
            HttpLogPrinter.setThreadEnabled(false);
        }
        // Either condition selects Thrift: a TBase body type, or a RequestFormat of "thrift".
        // Everything else is written as JSON through Gson.
        if (type instanceof Class && TBase.class.isAssignableFrom((Class<?>) type)
                || (requestFormat != null && "thrift".equalsIgnoreCase(requestFormat.format()))) {
            return new ThriftRequestBodyConverter<>(needLog);
        }
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter, needLog);
    }
}
