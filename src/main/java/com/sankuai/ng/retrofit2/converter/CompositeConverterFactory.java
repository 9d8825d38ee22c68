/*
 * Picks a Thrift or a Gson JSON converter for each request or response type, and builds a new
 * converter object on every call. A type goes to Thrift when it is a class implementing TBase, or
 * when a format annotation found in the given annotations equals "thrift" ignoring case. Any other
 * type falls through to a Gson TypeAdapter looked up for that type. The Gson instance is fixed at
 * construction and is used only on the JSON path.
 */
package com.sankuai.ng.retrofit2.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.sankuai.ng.retrofit2.ResponseBody;
import com.sankuai.ng.retrofit2.Retrofit;
import com.sankuai.ng.retrofit2.converter.json.GsonRequestBodyConverter;
import com.sankuai.ng.retrofit2.converter.json.GsonResponseBodyConverter;
import com.sankuai.ng.retrofit2.converter.thrift.ThriftRequestBodyConverter;
import com.sankuai.ng.retrofit2.converter.thrift.ThriftResponseBodyConverter;
import com.sankuai.ng.retrofit2.http.RequestFormat;
import com.sankuai.ng.retrofit2.http.ResponseFormat;
import com.sankuai.ng.retrofit2.Converter;
import com.sankuai.ng.retrofit2.RequestBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import org.apache.thrift.TBase;

/**
 * 组合转换工厂，支持多种数据格式（JSON, Thrift）
 */
public final class CompositeConverterFactory extends Converter.Factory {

    private final Gson gson;

    private CompositeConverterFactory(Gson gson) {
        // Rejects a null Gson up front, so the JSON branches never meet a missing instance later.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    /**
     * Uses a Gson with default settings; call create to supply one with custom adapters or naming.
     */
    public static CompositeConverterFactory createDefault() {
        return create(new Gson());
    }

    public static CompositeConverterFactory create(Gson gson) {
        return new CompositeConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                          Retrofit retrofit) {
        // 检查响应格式注解
        ResponseFormat responseFormat = null;
        // Only the first ResponseFormat in the array is kept; any later ones are ignored.
        for (Annotation annotation : annotations) {
            if (annotation instanceof ResponseFormat) {
                responseFormat = (ResponseFormat) annotation;
                break;
            }
        }
        
        // 检查是否为Thrift类型
        if (type instanceof Class && TBase.class.isAssignableFrom((Class<?>) type)
            || responseFormat != null && ResponseFormat.THRIFT.equalsIgnoreCase(responseFormat.format())) {
            // Reached when either test in the condition above holds, because && binds tighter than
            // ||. The class test alone or the annotation test alone is enough.
            return new ThriftResponseBodyConverter((Class<TBase>) type);
        }
        
        // 默认使用JSON转换
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        // JSON fallback, which also covers generic types such as List<Foo>, since TypeToken.get
        // accepts any Type.
        return new GsonResponseBodyConverter<Object>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                            Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // 检查请求格式注解
        RequestFormat requestFormat = null;
        // Unlike the response side, only the method annotations are searched for RequestFormat;
        // parameter annotations are not examined.
        for (Annotation annotation : methodAnnotations) {
            if (annotation instanceof RequestFormat) {
                requestFormat = (RequestFormat) annotation;
                break;
            }
        }
        
        // 检查是否为Thrift类型
        if (type instanceof Class && TBase.class.isAssignableFrom((Class<?>) type)
            || requestFormat != null && RequestFormat.THRIFT.equalsIgnoreCase(requestFormat.format())) {
            return new ThriftRequestBodyConverter<>();
        }
        
        // 默认使用JSON转换
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<Object>(gson, adapter);
    }
}
