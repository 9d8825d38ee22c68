package com.sankuai.ng.common.network.convert;

import com.sankuai.ng.common.network.ApiResponse;
import com.sankuai.ng.common.network.log.HttpLogPrinter;
import com.sankuai.ng.commonutils.StringUtils;
import com.sankuai.ng.retrofit2.Converter;
import com.sankuai.ng.retrofit2.ResponseBody;
import com.sankuai.sjst.local.server.http.response.thrift.RestThriftResponse;
import com.sankuai.sjst.local.server.http.response.thrift.Status;

import org.apache.thrift.TBase;

import java.io.IOException;
import java.util.Arrays;

/**
 * 将thrift响应转换成 ApiResponse<T>类型
 *
 * @param <T>
 */
public final class ThriftApiResponseConverter<T extends TBase> extends BaseConverter implements Converter<ResponseBody, ApiResponse<T>> {

    private Class<T> thriftType;

    public ThriftApiResponseConverter(Class<T> type, boolean needPrintLog) {
        super(needPrintLog);
        this.thriftType = type;
    }

    @Override
    public ApiResponse<T> convert(ResponseBody value) throws IOException {
        // The whole body is read into memory before decoding; bytes() closes the body whether or not the read succeeds.
        byte[] bytes = value.bytes();
        // A length of -1 means unknown and skips the check. A mismatch is thrown before the try,
        // so it propagates as it is rather than wrapped by the catch below.
        if (value.contentLength() != -1L && value.contentLength() != bytes.length) {
            throw new IOException("Content-Length (" + value.contentLength() + ") and stream length ("
                    + bytes.length + ") disagree");
        }
        ApiResponse<T> apiResponse = null;
        try {
            if (needLog() && HttpLogPrinter.isEnabled()) {
                HttpLogPrinter.log("responseByteString : ",Arrays.toString(bytes));
            }

            long start = System.currentTimeMillis();
            RestThriftResponse<T> restResponse =  ThriftUtil.deserialize(bytes, thriftType);
            HttpLogPrinter.log("responseConvertCostTime : ",System.currentTimeMillis() - start,"ms");
            apiResponse = new ApiResponse<T>();
            apiResponse.setData(restResponse.getData());
            Status status = restResponse.getStatus();
            // The Thrift status code is copied over, so isSuccess is true only for status code 0.
            // A missing status throws here and ends in the catch.
            apiResponse.setCode(status.code);
            apiResponse.setMessage(status.message);

            if (needLog()) {
                HttpLogPrinter.log("responseData : ",apiResponse);
            }
        } catch (Exception e) {
            HttpLogPrinter.log("ErpThriftApiResponseBodyConverter::convert error", StringUtils.getStackTraceString(e));
            // Any decoding failure is logged and thrown, so the call fails instead of yielding a null body.
            throw new IOException(e);
        }  finally {
            // Flushing in finally emits the log entry on both success and failure.
            HttpLogPrinter.flush();
        }
        return apiResponse;
    }
}
