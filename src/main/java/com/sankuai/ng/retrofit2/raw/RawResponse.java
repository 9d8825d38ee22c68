package com.sankuai.ng.retrofit2.raw;

import com.sankuai.ng.retrofit2.Header;
import com.sankuai.ng.retrofit2.Headers;
import com.sankuai.ng.retrofit2.ResponseBody;

import java.util.List;

/**
 * Raw HTTP response.
 */
public interface RawResponse {

    /**
     * protocol.
     */
    String getProtocol();

    /**
     * contains the HTTP status code indicating the specific error seen. General categories of codes
     * are:
     *
     * <ul>
     * <li>1xx: Informational. Request received, continuing process
     * <li>2xx: Success. Action successfully received, understood, and accepted
     * <li>3xx: Redirection. Further action must be taken in order to complete the request
     * <li>4xx: Client Error. Request contains bad syntax or cannot be fulfilled
     * <li>5xx: Server Error. Server failed to process a request that appears valid
     * </ul>
     *
     * @return status code
     */
    int getCode();

    /**
     * message.
     */
    String getMessage();

    /**
     * headers.
     */
    List<Header> getHeaders();

    /**
     * body.
     */
    ResponseBody getBody();

    /**
     * Same as getCode().
     */
    default int code() {
        return getCode();
    }

    /**
     * Same as getMessage().
     */
    default String message() {
        return getMessage();
    }

    /**
     * Same as getHeaders().
     */
    default List<Header> headers() {
        return getHeaders();
    }

    /**
     * Same as getBody().
     */
    default ResponseBody body() {
        return getBody();
    }


    /**
     * Builder.
     */
    final class Builder {

        private String protocol;

        private int code = -1;

        private String message;
        private Headers.Builder headersBuilder;
        private ResponseBody body;


        /**
         * Creates a new builder with an empty headers set.
         */
        public Builder() {
            headersBuilder = new Headers.Builder();
        }


        public Builder(RawResponse response) {
            this.protocol = response.getProtocol();
            this.code = response.getCode();
            this.message = response.getMessage();
            this.body = response.getBody();
            if (response.getHeaders() == null) {
                this.headersBuilder = new Headers.Builder();
            } else {
                this.headersBuilder = Headers.of(response.getHeaders()).newBuilder();
            }
        }

        public Builder setProtocol(String protocol) {
            this.protocol = protocol;
            return this;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setBody(ResponseBody body) {
            this.body = body;
            return this;
        }

        public Builder body(ResponseBody body) {
            return setBody(body);
        }

        public Builder code(int code) {
            return setCode(code);
        }

        public Builder message(String message) {
            return setMessage(message);
        }

        /**
         * Adds a header with {@code name} and {@code value}. Prefer this method for multiply-valued
         * headers like "Set-Cookie".
         */
        public Builder addHeader(String name, String value) {
            headersBuilder.add(name, value);
            return this;
        }


        public Builder setHeaders(List<Header> headers) {
            this.headersBuilder = Headers.of(headers).newBuilder();
            return this;
        }

        /**
         * Sets a header with {@code name} and {@code value}. Removes all existing headers with the same
         * name.
         */
        public Builder setHeader(String name, String value) {
            headersBuilder.set(name, value);
            return this;
        }

        /**
         * Removes all headers named {@code name} on this builder.
         */
        public Builder removeHeader(String name) {
            headersBuilder.removeAll(name);
            return this;
        }

        /**
         * Returns an immutable response.
         */
        public RawResponse build() {
            if (code < 0)
            {
                throw new IllegalStateException("code < 0: " + code);
            }
            final String protocol = this.protocol;
            final int code = this.code;
            final String message = this.message;
            final Headers builtHeaders = headersBuilder.build();
            final ResponseBody body = this.body;
            return new RawResponse() {
                @Override
                public String getProtocol() {
                    return protocol;
                }

                @Override
                public int getCode() {
                    return code;
                }

                @Override
                public String getMessage() {
                    return message;
                }

                @Override
                public List<Header> getHeaders() {
                    return builtHeaders.toList();
                }

                @Override
                public ResponseBody getBody() {
                    return body;
                }

            };
        }
    }

}
