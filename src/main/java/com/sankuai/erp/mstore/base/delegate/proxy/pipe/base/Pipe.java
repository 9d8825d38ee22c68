/*
 * An empty marker type, which pipe operations such as BinaryIntOperation extend.
 */
package com.sankuai.erp.mstore.base.delegate.proxy.pipe.base;

public interface Pipe {
}
