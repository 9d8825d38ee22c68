package com.sankuai.ng.common.network.convert;

import com.sankuai.ng.common.network.log.HttpLogPrinter;
import com.sankuai.ng.commonutils.StringUtils;
import com.sankuai.ng.retrofit2.Converter;
import com.sankuai.ng.retrofit2.ResponseBody;
import com.sankuai.sjst.local.server.http.response.thrift.RestThriftResponse;

import org.apache.thrift.TBase;

import java.io.IOException;
import java.util.Arrays;

/**
 * 将thrift响应转换成 RestThriftResponse<T>类型
 *
 * @param <T>
 */
public final class ThriftResponseConverter<T extends TBase> extends BaseConverter implements Converter<ResponseBody, RestThriftResponse<T>> {

    private Class<T> thriftType;

    public ThriftResponseConverter(Class<T> type,boolean needLog) {
        super(needLog);
        this.thriftType = type;
    }

    @Override
    public RestThriftResponse<T> convert(ResponseBody value) throws IOException {
        // The full body is buffered before decoding; bytes() closes the body whether or not the read succeeds.
        byte[] bytes = value.bytes();
        // Unknown length (-1) skips this check. A mismatch throws before the try, so the caller
        // sees that IOException unwrapped.
        if (value.contentLength() != -1L && value.contentLength() != bytes.length) {
            throw new IOException("Content-Length (" + value.contentLength() + ") and stream length ("
                    + bytes.length + ") disagree");
        }
        RestThriftResponse<T> restResponse;
        try {
            if (needLog() && HttpLogPrinter.isEnabled()) {
                HttpLogPrinter.log("responseByteString : ",Arrays.toString(bytes));
            }
            long start = System.currentTimeMillis();
            // Unlike ThriftApiResponseConverter, the RestThriftResponse is returned as decoded,
            // with its status left to the caller.
            restResponse =  ThriftUtil.deserialize(bytes, thriftType);
            // ThriftUtil logs a decoding failure and returns null.
            if (restResponse == null) {
                throw new IOException("Thrift response could not be decoded");
            }
            HttpLogPrinter.log("responseConvertCostTime : ",System.currentTimeMillis() - start,"ms");
            if (needLog()) {
                HttpLogPrinter.log("responseData : ",restResponse);
            }
        } catch (Exception e) {
            HttpLogPrinter.log("ErpThriftResponseBodyConverter::convert error", StringUtils.getStackTraceString(e));
            // Decoding errors are logged and thrown, so the call fails instead of yielding a null body.
            throw new IOException(e);
        } finally {
            // Runs on both the success and failure paths, ending the log entry the request
            // converter started.
            HttpLogPrinter.flush();
        }
        return restResponse;
    }

}
