/*
 * Declares a pipe operation that combines two int values into one int result.
 */
package com.sankuai.erp.mstore.base.delegate.proxy;

import com.sankuai.erp.mstore.base.delegate.proxy.pipe.base.Pipe;

public interface BinaryIntOperation extends Pipe {
    int apply(int i1,int i2);
}
