package com.sankuai.meituan.common.util;

/**
 * The util helper that UtilProvider hands out.
 */
public interface UtilHelper {
}
