/*
 * Handles only concrete classes implementing TBase, building a compact-protocol Thrift converter
 * for each such request or response type. For every other type it returns null, declining the
 * type.
 */
package com.sankuai.ng.retrofit2.converter.thrift;

import com.sankuai.ng.retrofit2.ResponseBody;
import com.sankuai.ng.retrofit2.Retrofit;
import com.sankuai.ng.retrofit2.Converter;
import com.sankuai.ng.retrofit2.RequestBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import org.apache.thrift.TBase;

/**
 * Thrift转换器工厂
 * 用于处理基于Thrift协议的请求和响应
 */
public final class ThriftConverterFactory extends Converter.Factory {

    public static ThriftConverterFactory create() {
        return new ThriftConverterFactory();
    }

    private ThriftConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(
            Type type, Annotation[] annotations, Retrofit retrofit) {
        // 检查类型是否为TBase的子类
        if (!(type instanceof Class)) {
            // A parameterized or other non-Class type is declined with null rather than with an
            // exception.
            return null;
        }
        
        Class cls = (Class) type;
        if (!TBase.class.isAssignableFrom(cls)) {
            return null;
        }
        
        // The raw class is passed on so the response converter can create an instance of it before
        // deserializing into it.
        return new ThriftResponseBodyConverter<>(cls);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                            Annotation[] parameterAnnotations,
                                                            Annotation[] methodAnnotations,
                                                            Retrofit retrofit) {
        // 检查类型是否为TBase的子类
        if (!(type instanceof Class)) {
            return null;
        }
        
        Class<?> cls = (Class<?>) type;
        if (!TBase.class.isAssignableFrom(cls)) {
            return null;
        }
        
        // The request converter needs no class, since it serializes whatever TBase value it is
        // handed.
        return new ThriftRequestBodyConverter<>();
    }
}
