/*
 * Stand-in for the log SDK's writer status callback (com.dianping.networklog.LogCallback; Logan, the
 * maker's log kit, not served by any registry): the listener a writer is given; no writer here reports to it.
 */
package com.dianping.networklog;

public interface LogCallback {
}
