/*
 * Turns raw Thrift bytes into a typed RestThriftResponse. Each thread gets its own
 * compact-protocol deserializer, so concurrent callers never share one instance. Any failure is
 * logged and returned to the caller as null.
 */
package com.sankuai.ng.common.network.convert;

import com.sankuai.ng.common.log.Log2;
import com.sankuai.sjst.local.server.http.response.thrift.RestThriftResponse;
import com.sankuai.sjst.local.server.http.response.thrift.ThriftResponseDeserializer;

public final class ThriftUtil {
    private static ThreadLocal<ThriftResponseDeserializer> threadLocalDeserializer;

    static {
        // Each thread builds its deserializer lazily on its first get(). The typed field narrows
        // the raw ThreadLocal, so initialValue must return a ThriftResponseDeserializer.
        threadLocalDeserializer = new ThreadLocal() {
            @Override
            protected Object initialValue() {
                return createDeserializer();
            }

            protected ThriftResponseDeserializer createDeserializer() {
                return new ThriftResponseDeserializer(new org.apache.thrift.protocol.TCompactProtocol.Factory());
            }
        };
    }

    private ThriftUtil() {
    }

    /**
     * Returns null instead of throwing when the bytes cannot be read as clazz, so every caller has
     * to check for null.
     */
    public static <T extends org.apache.thrift.TBase> RestThriftResponse<T> deserialize(final byte[] thriftResult, final Class<T> clazz) {
        try {
            return threadLocalDeserializer.get().deserialize(thriftResult, clazz);
        } catch (final Exception e) {
            Log2.error("LSThriftUtil", "thrift反序列化失败", e);
            return null;
        }
    }

}
