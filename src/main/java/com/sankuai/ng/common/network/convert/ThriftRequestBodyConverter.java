package com.sankuai.ng.common.network.convert;

import com.sankuai.ng.common.network.log.HttpLogPrinter;
import com.sankuai.ng.commonutils.StringUtils;
import com.sankuai.ng.retrofit2.Converter;
import com.sankuai.ng.retrofit2.MediaType;
import com.sankuai.ng.retrofit2.RequestBody;
import com.sankuai.ng.retrofit2.RequestBodyFactory;

import java.io.IOException;
import java.util.Arrays;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.TSerializer;

/**
 * 将thrift对象转换为 http请求体
 *
 * @param <T> thrift对象类型
 */
public final class ThriftRequestBodyConverter<T extends TBase> extends BaseConverter implements Converter<T, RequestBody> {

    private static final MediaType THRIFT_MEDIA_TYPE = MediaType.parse("application/x-thrift" + ";charset=utf-8");

    /**
     * 每个线程持有一个序列化器，避免线程间共享
     */
    private static ThreadLocal<TSerializer> serializerHolder = new ThreadLocal<TSerializer>() {
        @Override
        protected TSerializer initialValue() {
            // Each thread creates its serializer the first time it converts a request.
            return createSerializer();
        }

        protected TSerializer createSerializer() {
            return new TSerializer(new org.apache.thrift.protocol.TCompactProtocol.Factory());
        }
    };

    public ThriftRequestBodyConverter(boolean needPrintLog) {
        super(needPrintLog);
    }


    @Override
    public RequestBody convert(T value) throws IOException {
        try {
            // This starts a new log entry that the response converter later flushes.
            HttpLogPrinter.clear();
            HttpLogPrinter.log("currentThread : ",Thread.currentThread().getName());
            if (needLog()) {
                HttpLogPrinter.log("requestData : ",value.toString());
            }
            long start = System.currentTimeMillis();
            byte[] buffer =  serializerHolder.get().serialize(value);
            HttpLogPrinter.log("requestConvertCostTime : ", System.currentTimeMillis() - start, "ms");
            // The byte dump is logged only when HttpLogPrinter.isEnabled() is also true.
            if (needLog() && HttpLogPrinter.isEnabled()) {
                HttpLogPrinter.log("requestByteString : ", Arrays.toString(buffer));
            }
            return RequestBodyFactory.create(buffer, THRIFT_MEDIA_TYPE.toString());
        } catch (TException e) {
            HttpLogPrinter.log("ErpThriftRequestBodyConverter::convert error",StringUtils.getStackTraceString(e));
            throw new IOException("ErpThriftRequestBodyConverter::convert error", e);
        }
    }

}
