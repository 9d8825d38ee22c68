/*
 * Returns a new McSupportServiceImpl on every call; nothing is shared.
 */
package com.meituan.epassport.base.mcsupport;

public class McSupportFactory {

    public static McSupportService create() {
        return new McSupportServiceImpl();
    }
}
