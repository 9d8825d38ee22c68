package com.meituan.epassport.base.mcsupport;

import java.util.Map;

/**
 * SDK预置参数与Map之间的转换
 */
public interface RequiredParamsConverter {

    /**
     * 将SDK初始化时设置的预置信息转为Map
     *
     * @return Map
     */
    Map<String, Object> toRequiredParamsMap();

    /**
     * 将Map中的预置信息写回SDK
     *
     * @param requiredParamsMap Map
     */
    void fromRequiredParamsMap(Map<String, Object> requiredParamsMap);

}
