package com.sankuai.ng.retrofit2.callfactory.okhttp3;

import com.sankuai.ng.retrofit2.Header;
import com.sankuai.ng.retrofit2.Request;
import com.sankuai.ng.retrofit2.RequestBody;
import com.sankuai.ng.retrofit2.RequestBodyFactory;
import com.sankuai.ng.retrofit2.ResponseBody;
import com.sankuai.ng.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.internal.http.HttpMethod;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;

/**
 * Converts requests, responses and bodies between this library and OkHttp 3.
 */
public final class OkHttp3Converters {
    private OkHttp3Converters() {
    }

    public static okhttp3.Request toOkRequest(Request request) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.url());
        for (Header header : request.headers()) {
            builder.addHeader(header.getName(), header.getValue());
        }
        String method = request.method() == null ? "GET" : request.method();
        okhttp3.RequestBody body = toOkRequestBody(request.body());
        if (body == null && HttpMethod.requiresRequestBody(method)) {
            body = okhttp3.RequestBody.create(null, new byte[0]);
        }
        if (body != null && !HttpMethod.permitsRequestBody(method)) {
            body = null;
        }
        builder.method(method, body);
        return builder.build();
    }

    public static okhttp3.RequestBody toOkRequestBody(final RequestBody body) {
        if (body == null) {
            return null;
        }
        final MediaType mediaType = body.contentType() == null ? null : MediaType.parse(body.contentType());
        return new okhttp3.RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                body.writeTo(sink.outputStream());
                sink.flush();
            }
        };
    }

    public static Request toRequest(okhttp3.Request request) throws IOException {
        Request.Builder builder = new Request.Builder()
                .url(request.url().toString())
                .method(request.method());
        okhttp3.Headers headers = request.headers();
        for (int i = 0; i < headers.size(); i++) {
            builder.addHeader(headers.name(i), headers.value(i));
        }
        okhttp3.RequestBody body = request.body();
        if (body != null) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            MediaType contentType = body.contentType();
            builder.body(RequestBodyFactory.create(buffer.readByteArray(),
                    contentType == null ? null : contentType.toString()));
        }
        return builder.build();
    }

    public static List<Header> toHeaders(okhttp3.Headers headers) {
        List<Header> list = new ArrayList<>(headers.size());
        for (int i = 0; i < headers.size(); i++) {
            list.add(new Header(headers.name(i), headers.value(i)));
        }
        return list;
    }

    public static ResponseBody toResponseBody(final okhttp3.ResponseBody body) {
        if (body == null) {
            return null;
        }
        return new ResponseBody() {
            @Override
            public String contentType() {
                MediaType mediaType = body.contentType();
                return mediaType == null ? null : mediaType.toString();
            }

            @Override
            public long contentLength() {
                return body.contentLength();
            }

            @Override
            public InputStream byteStream() {
                return body.byteStream();
            }

            @Override
            public void close() {
                body.close();
            }
        };
    }

    public static okhttp3.ResponseBody toOkResponseBody(ResponseBody body) {
        if (body == null) {
            return okhttp3.ResponseBody.create(null, new byte[0]);
        }
        MediaType mediaType = body.contentType() == null ? null : MediaType.parse(body.contentType());
        return okhttp3.ResponseBody.create(mediaType, body.contentLength(), Okio.buffer(Okio.source(body.byteStream())));
    }

    public static RawResponse toRawResponse(okhttp3.Response response) {
        return new RawResponse.Builder()
                .setProtocol(response.protocol().toString())
                .setCode(response.code())
                .setMessage(response.message())
                .setHeaders(toHeaders(response.headers()))
                .setBody(toResponseBody(response.body()))
                .build();
    }

    public static okhttp3.Response toOkResponse(RawResponse response, okhttp3.Request request) {
        Protocol protocol = Protocol.HTTP_1_1;
        if (response.getProtocol() != null) {
            try {
                protocol = Protocol.get(response.getProtocol());
            } catch (IOException ignored) {
                // an unknown protocol name keeps HTTP/1.1
            }
        }
        okhttp3.Headers.Builder headers = new okhttp3.Headers.Builder();
        if (response.getHeaders() != null) {
            for (Header header : response.getHeaders()) {
                headers.addUnsafeNonAscii(header.getName(), header.getValue());
            }
        }
        return new okhttp3.Response.Builder()
                .request(request)
                .protocol(protocol)
                .code(response.getCode())
                .message(response.getMessage() == null ? "" : response.getMessage())
                .headers(headers.build())
                .body(toOkResponseBody(response.getBody()))
                .build();
    }

}
