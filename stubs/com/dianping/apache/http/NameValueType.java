/*
 * Stand-in for the maker's copy of Apache HttpCore's name/value interface (com.dianping.apache.http, not
 * served by any registry): a name and its value.
 */
package com.dianping.apache.http;

public interface NameValueType {
    String getName();

    String getValue();
}
