package com.sankuai.android.share.password;

/**
 * Listener of the share password panel, handed on to the share kernel's password service.
 */
public interface PasswordListener {
}
