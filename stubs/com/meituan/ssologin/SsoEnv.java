/*
 * Stand-in for the SSO login SDK's environment choice (the maker's single-sign-on SDK, com.meituan.ssologin,
 * not served by any registry; only its retrofit part is in the tree).
 */
package com.meituan.ssologin;

public enum SsoEnv {
    TEST,
    PROD
}
