/*
 * Stand-in for the log SDK's writer status callback (com.dianping.networklog.LogCallback; Logan, the
 * maker's log kit, not served by any registry): the native writer reports a status code for an id.
 */
package com.dianping.networklog;

public interface LogCallback {

    void onStatus(String uuid, int logStatus);
}
