package com.sankuai.ng.common.network.convert;

import com.google.gson.TypeAdapter;
import com.sankuai.ng.common.network.log.HttpLogPrinter;
import com.sankuai.ng.retrofit2.Converter;
import com.sankuai.ng.retrofit2.ResponseBody;

import java.io.IOException;

/**
 * 为Retrofit添加自定义的Gson responseBody解析器，与GsonRequestBodyConverter对应
 * @param <T>
 */
public final class GsonResponseBodyConverter<T> extends BaseConverter implements Converter<ResponseBody, T> {

    private final TypeAdapter<T> adapter;

    public GsonResponseBodyConverter(TypeAdapter<T> adapter, boolean needLog) {
        super(needLog);
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            String content = value.string();
            if (needLog()) {
                HttpLogPrinter.log("responseData : ", content);
            }
            long start = System.currentTimeMillis();
            T result = adapter.fromJson(content);
            HttpLogPrinter.log("responseConvertCostTime : ", System.currentTimeMillis() - start, "ms");
            return result;
        } finally {
            // Ends the log entry the request converter started.
            HttpLogPrinter.flush();
            value.close();
        }
    }
}
