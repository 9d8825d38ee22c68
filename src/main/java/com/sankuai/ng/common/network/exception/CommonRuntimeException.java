/*
 * Unchecked exception that carries only a detail message, with no cause or code.
 */
package com.sankuai.ng.common.network.exception;

public class CommonRuntimeException extends RuntimeException {

    public CommonRuntimeException(final String detailMessage) {
        super(detailMessage);
    }

}
