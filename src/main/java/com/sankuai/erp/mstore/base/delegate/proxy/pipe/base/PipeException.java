/*
 * An unchecked exception for pipe failures that carries only a detail message.
 */
package com.sankuai.erp.mstore.base.delegate.proxy.pipe.base;

public class PipeException extends RuntimeException {
    public PipeException(String detailMessage) {
        super(detailMessage);
    }
}
