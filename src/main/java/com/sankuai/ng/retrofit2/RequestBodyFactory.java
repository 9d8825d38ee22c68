package com.sankuai.ng.retrofit2;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Makes request bodies from bytes.
 */
public final class RequestBodyFactory {
    private RequestBodyFactory() {
    }

    public static RequestBody create(final byte[] content, final String contentType) {
        if (content == null) {
            throw new NullPointerException("content == null");
        }
        return new RequestBody() {
            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return content.length;
            }

            @Override
            public void writeTo(OutputStream out) throws IOException {
                out.write(content);
            }
        };
    }
}
