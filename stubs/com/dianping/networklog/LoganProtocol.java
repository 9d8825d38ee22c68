/*
 * Stand-in for the log SDK's writer protocol (com.dianping.networklog.LoganProtocol; Logan, the maker's
 * log kit, whose writer is a native library, not served by any registry): the calls a log writer takes.
 */
package com.dianping.networklog;

public interface LoganProtocol {

    int write(String log, String type);

    void setLogLevel(int level);

    void logEvent(int level, String tag, long reqId, long reqStartTime, String msiServer, long nlmTime,
                  boolean success, String extInfo);

    void setBufferSize(long bufferSize);

    void setListener(LogCallback listener);

    void setUserId(String userId);

    void init(String cacheDir, String logDir, int cacheSize, String fileName, int version);

    void setEnabled(boolean enabled);

    String getLogDir();

    void flush();

    long getLogSize();
}
