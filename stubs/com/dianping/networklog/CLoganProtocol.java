/*
 * Stand-in for the log SDK's native writer (com.dianping.networklog.CLoganProtocol, the JNI front of
 * Logan's C library, not served by any registry). The native library is not here: isAvailable() is
 * false, so LoganProtocolProxy keeps its no-op state, and an instance writes nothing (write gives -4,
 * the getters "" and -4).
 */
package com.dianping.networklog;

public class CLoganProtocol implements LoganProtocol {

    private static final CLoganProtocol INSTANCE = new CLoganProtocol();

    public static boolean isAvailable() {
        return false;
    }

    public static CLoganProtocol getInstance() {
        return INSTANCE;
    }

    @Override
    public int write(String log, String type) {
        return -4;
    }

    @Override
    public void setLogLevel(int level) {
    }

    @Override
    public void logEvent(int level, String tag, long reqId, long reqStartTime, String msiServer, long nlmTime,
                         boolean success, String extInfo) {
    }

    @Override
    public void setBufferSize(long bufferSize) {
    }

    @Override
    public void setListener(LogCallback listener) {
    }

    @Override
    public void setUserId(String userId) {
    }

    @Override
    public void init(String cacheDir, String logDir, int cacheSize, String fileName, int version) {
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public String getLogDir() {
        return "";
    }

    @Override
    public void flush() {
    }

    @Override
    public long getLogSize() {
        return -4L;
    }
}
