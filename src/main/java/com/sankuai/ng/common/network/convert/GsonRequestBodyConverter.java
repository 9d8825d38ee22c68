package com.sankuai.ng.common.network.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;
import com.sankuai.ng.common.network.log.HttpLogPrinter;
import com.sankuai.ng.retrofit2.Converter;
import com.sankuai.ng.retrofit2.RequestBody;
import com.sankuai.ng.retrofit2.RequestBodyFactory;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okio.Buffer;

/**
 * 为Retrofit添加自定义的Gson requestBody解析器
 * @param <T>
 */
public final class GsonRequestBodyConverter<T> extends BaseConverter implements Converter<T,RequestBody> {

    private static final String JSON_MEDIA_TYPE = "application/json; charset=UTF-8";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;
    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter,boolean needPrintLog) {
        super(needPrintLog);
        this.gson = gson;
        this.adapter = adapter;
    }

    /**
     * Closing the JsonWriter in finally flushes the OutputStreamWriter into the buffer. Reading
     * before the close could miss buffered characters.
     */
    @Override
    public RequestBody convert(T value) throws IOException {
        long start = System.currentTimeMillis();
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        try {
            adapter.write(jsonWriter, value);
        } finally {
            jsonWriter.close();
        }
        String content = buffer.readUtf8();
        // This starts a fresh log entry for this request. The Thrift response converters flush it
        // when the reply is decoded.
        HttpLogPrinter.clear();
        HttpLogPrinter.log("currentThread : ",Thread.currentThread().getName());
        if (needLog()) {
            HttpLogPrinter.log("requestData : ",content);
        }
        HttpLogPrinter.log("requestConvertCostTime : ",System.currentTimeMillis() - start,"ms");
        // The body is re-encoded as UTF-8 to match the charset declared in JSON_MEDIA_TYPE.
        return RequestBodyFactory.create(content.getBytes(UTF_8), JSON_MEDIA_TYPE);
    }
}
