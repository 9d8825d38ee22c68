package com.meituan.epassport.base.login.model;

import android.support.annotation.Keep;

/**
 * Answer of the logout; the status says it all.
 */
@Keep
public class LogoutResult {
}
