package com.sankuai.ng.retrofit2;

import com.sankuai.ng.retrofit2.raw.RawResponse;

/**
 * Header helpers for responses.
 */
public final class HttpHeaders {
    private HttpHeaders() {
    }

    /**
     * Whether the response to a request with this method carries a body (RFC 7230 3.3).
     */
    public static boolean hasBody(String method, RawResponse response) {
        if ("HEAD".equalsIgnoreCase(method)) {
            return false;
        }
        int code = response.getCode();
        if ((code < 100 || code >= 200) && code != 204 && code != 304) {
            return true;
        }
        Headers headers = Headers.of(response.getHeaders());
        String contentLength = headers.get("Content-Length");
        if (contentLength != null) {
            try {
                if (Long.parseLong(contentLength.trim()) != -1) {
                    return true;
                }
            } catch (NumberFormatException ignored) {
                // not a length
            }
        }
        return "chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"));
    }
}
