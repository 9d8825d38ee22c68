package com.meituan.epassport.base.mcsupport;

import java.util.Map;

/**
 * 账号信息与Map之间的转换
 */
public interface AccountMapConverter {

    /**
     * 将当前缓存的TokenBaseModel转为Map
     *
     * @return Map
     */
    Map<String, Object> toAccountMap();

    /**
     * 将Map中的账号信息还原为TokenBaseModel
     *
     * @param accountMap Map
     * @return 是否还原成功
     */
    boolean fromAccountMap(Map<String, Object> accountMap);
}
