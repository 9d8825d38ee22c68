/*
 * Contract for fragments that may consume the back action before their host activity handles it.
 */
package com.meituan.epassport.manage.customer;

public interface BackPressHandler {
    /**
     * 是否要处理返回（false表示会继续向上传递）
     */
    boolean onBackPressed();
}
