/*
 * Receives a login result as a string-keyed map.
 */
package com.meituan.epassport.base.mcsupport;

import java.util.Map;

public interface LoginMapCallback {

    void onLoginResult(Map<String, Object> responseMap);
}
