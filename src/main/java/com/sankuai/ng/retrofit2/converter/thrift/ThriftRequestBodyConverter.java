/*
 * Turns a TBase value into an application/x-thrift request body using the Thrift compact protocol.
 * Each thread uses its own serializer.
 */
package com.sankuai.ng.retrofit2.converter.thrift;

import com.sankuai.ng.retrofit2.Converter;
import com.sankuai.ng.retrofit2.MediaType;
import com.sankuai.ng.retrofit2.RequestBody;
import com.sankuai.ng.retrofit2.RequestBodyFactory;

import java.io.IOException;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.TSerializer;

/**
 * Thrift请求体转换器
 * 用于将Java对象转换为Thrift格式数据
 */
public final class ThriftRequestBodyConverter<T extends TBase> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/x-thrift");

    /**
     * Each thread lazily gets its own TSerializer on its first get(), so concurrent convert calls
     * never share one instance.
     */
    private static ThreadLocal<TSerializer> serializers = new ThreadLocal<TSerializer>() {
        @Override
        protected TSerializer initialValue() {
            return createSerializer();
        }

        protected TSerializer createSerializer() {
            // TODO 不同协议看需要修改
            return new TSerializer(new org.apache.thrift.protocol.TCompactProtocol.Factory());
        }
    };

    @Override
    public RequestBody convert(T value) throws IOException {
        try {
            return RequestBodyFactory.create(serializers.get().serialize(value), MEDIA_TYPE.toString());
        } catch (TException e) {
            // Thrift failures are rethrown as IOException, keeping the cause, to fit the Converter
            // signature.
            throw new IOException(e);
        }
    }
}
