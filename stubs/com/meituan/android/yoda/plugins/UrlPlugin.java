/*
 * Stand-in for the risk-verification SDK's URL plugin (the maker's verification service, not served by
 * any registry): gives the SDK the address of its pages.
 */
package com.meituan.android.yoda.plugins;

public interface UrlPlugin {

    String getUrl();
}
