/*
 * Reads a whole response body into memory and checks its size against the declared Content-Length.
 * It then deserializes the bytes into a fresh instance of the target TBase class, using a
 * per-thread compact-protocol deserializer. The body stream is closed whether reading succeeds or
 * fails.
 */
package com.sankuai.ng.retrofit2.converter.thrift;

import com.sankuai.ng.retrofit2.Converter;
import com.sankuai.ng.retrofit2.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.thrift.TBase;
import org.apache.thrift.TDeserializer;

/**
 * Thrift响应体转换器
 * 用于将Thrift格式数据转换为Java对象
 */
public final class ThriftResponseBodyConverter<T extends TBase> implements Converter<ResponseBody, T> {

    private static ThreadLocal<TDeserializer> deserializers = new ThreadLocal<TDeserializer>() {
        @Override
        protected TDeserializer initialValue() {
            return createDeserializer();
        }

        protected TDeserializer createDeserializer() {
            // TODO 不同协议看需要修改
            return new TDeserializer(new org.apache.thrift.protocol.TCompactProtocol.Factory());
        }
    };

    private Class<T> thriftClass;

    public ThriftResponseBodyConverter(Class<T> thriftClass) {
        this.thriftClass = thriftClass;
    }

    /**
     * Reads until len bytes are collected or the stream ends, and returns the count read. A result
     * below len means the stream ended first. With len 0, the first read returns 0 and the loop
     * stops at once.
     */
    public static int readFully(InputStream is, byte[] b, int off, int len) throws IOException {
        int n = 0;
        for (; ; ) {
            int count = is.read(b, off + n, len - n);
            if (count < 0)
                break;
            n += count;
            if (n == len)
                break;
        }
        return n;
    }

    /**
     * A negative limit reads to end of stream. Otherwise each read asks for at most the bytes
     * still allowed: a limit of 20000 reads 8192, 8192, then 3616. A limit of 0 returns an empty
     * array without reading.
     */
    private static byte[] readBody(InputStream is, long limit) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        long total = 0;
        while (limit < 0 || total < limit) {
            int want = limit < 0 ? buf.length : (int) Math.min(buf.length, limit - total);
            int count = is.read(buf, 0, want);
            if (count < 0)
                break;
            out.write(buf, 0, count);
            total += count;
        }
        return out.toByteArray();
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        long len = value.contentLength();
        byte[] b;
        int bytesRead;
        try {
            b = readBody(value.byteStream(), len);
            bytesRead = b.length;
        } finally {
            try {
                if (value.byteStream() != null) value.byteStream().close();
            } catch (Throwable ignore) {
            }
        }
        // Skipped when the length is unknown (-1). A stream that ends early, such as 100 bytes
        // declared but 60 read, fails here before any decoding.
        if (value.contentLength() != -1 && value.contentLength() != bytesRead) {
            throw new IOException("Content-Length (" + value.contentLength() + ") and stream length (" + bytesRead + ") disagree");
        }

        try {
            // The target class needs an accessible no-argument constructor; failure to create it
            // and decode errors both surface as IOException.
            T msg = thriftClass.newInstance();
            deserializers.get().deserialize(msg, b);
            return msg;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
