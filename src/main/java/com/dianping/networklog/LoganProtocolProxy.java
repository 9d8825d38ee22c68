/*
 * Stands in front of the real log protocol. init asks a factory for the native protocol once, and
 * later calls are forwarded to it when it exists. With no protocol, calls do nothing or return
 * fallbacks: -4 from write and getLogSize, an empty string from getLogDir. logEvent also reports
 * each event to the NetworkLinker monitor whether or not a delegate exists.
 */
package com.dianping.networklog;

import android.util.Log;

import dianping.com.nvlinker.NetworkLinker;

class LoganProtocolProxy implements LoganProtocol {

    interface ProtocolFactory {
        LoganProtocol create();
    }

    private static class DefaultProtocolFactory implements ProtocolFactory {
        // Returns null when the native protocol is disabled or unavailable.
        @Override
        public LoganProtocol create() {
            if (LogConfig.useCLogan) {
                if (CLoganProtocol.isAvailable()) {
                    Log.d("LoganProtocol", "This is a CLoganProtocol");
                    return CLoganProtocol.getInstance();
                }
            }
            Log.d("LoganProtocol", "This is a JLoganProtocol");
            return null;
        }
    }

    private ProtocolFactory factory = new DefaultProtocolFactory();

    private LoganProtocol delegate;
    /**
     * Set only after a protocol has been created and initialized, so an init that got no protocol
     * can be retried by a later init.
     */
    private boolean initialized;
    /**
     * Held until init hands it to the new protocol; a listener set after a successful init is not
     * passed to the existing delegate, so set it first.
     */
    private LogCallback listener;
    private boolean usingCLogan;

    private LoganProtocolProxy() {
    }

    public static LoganProtocolProxy getInstance() {
        return ProxyHolder.instance;
    }

    @Override
    public int write(String log, String type) {
        if (delegate != null) {
            return delegate.write(log, type);
        }
        return -4;
    }

    @Override
    public void setLogLevel(int level) {
        if (delegate != null) {
            delegate.setLogLevel(level);
        }
    }

    @Override
    public void logEvent(int level, String tag, long reqId, long reqStartTime, String msiServer, long nlmTime,
                         boolean success, String extInfo) {
        if (NetworkLinker.getMonitor() != null) {
            // A null extInfo becomes empty so split cannot throw; the monitor gets the pieces
            // split on '&', while the delegate below gets the whole normalized string.
            if (extInfo == null) {
                extInfo = "";
            }
            NetworkLinker.getMonitor().report(tag, success, nlmTime, msiServer, reqId, reqStartTime, level, extInfo.split("&"));
        }

        if (delegate != null) {
            delegate.logEvent(level, tag, reqId, reqStartTime, msiServer, nlmTime, success, extInfo);
        }
    }

    @Override
    public void setBufferSize(long bufferSize) {
        if (delegate != null) {
            delegate.setBufferSize(bufferSize);
        }
    }

    @Override
    public void setListener(LogCallback listener) {
        this.listener = listener;
    }

    @Override
    public void setUserId(String userId) {
        if (delegate != null) {
            delegate.setUserId(userId);
        }
    }

    @Override
    public void init(String cacheDir, String logDir, int cacheSize, String fileName, int version) {
        if (initialized) {
            return;
        }
        LoganProtocol protocol = null;
        if (factory != null) {
            protocol = factory.create();
            // Recorded as soon as the factory answers, so a null protocol sets it to false.
            usingCLogan = protocol instanceof CLoganProtocol;
        }
        if (protocol != null) {
            protocol.setListener(listener);
            protocol.init(cacheDir, logDir, cacheSize, fileName, version);
            initialized = true;
        }
        // Assigned even when null, so after a failed init every call keeps its fallback behaviour.
        delegate = protocol;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (delegate != null) {
            delegate.setEnabled(enabled);
        }
    }

    public boolean isCLoganProtocol() {
        return usingCLogan;
    }

    @Override
    public String getLogDir() {
        if (delegate != null) {
            return delegate.getLogDir();
        }
        return "";
    }

    @Override
    public void flush() {
        if (delegate != null) {
            delegate.flush();
        }
    }

    @Override
    public long getLogSize() {
        if (delegate != null) {
            return delegate.getLogSize();
        }
        return -4L;
    }

    private static class ProxyHolder {
        static final LoganProtocolProxy instance = new LoganProtocolProxy();
    }

}
