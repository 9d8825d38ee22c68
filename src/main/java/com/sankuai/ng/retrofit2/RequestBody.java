package com.sankuai.ng.retrofit2;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The body of a request.
 */
public abstract class RequestBody {

    /**
     * The Content-Type, or null.
     */
    public abstract String contentType();

    /**
     * The length in bytes, or -1 if unknown.
     */
    public long contentLength() {
        return -1;
    }

    public abstract void writeTo(OutputStream out) throws IOException;
}
