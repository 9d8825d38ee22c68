package com.meituan.android.nom.lyingkit;

/**
 * Where a Lyingkit call comes from: the component and its version, the trace of the call that
 * led here (null for a first call) and the sub key its switches are kept under.
 */
public class LyingkitZone {
    private final String component;
    private final String version;
    private final LyingkitTraceBody traceBody;
    private final String subKey;
    private Object extraInfo;

    public LyingkitZone(String component, String version, LyingkitTraceBody traceBody, String subKey) {
        this.component = component;
        this.version = version;
        this.traceBody = traceBody;
        this.subKey = subKey;
    }

    public String getComponent() {
        return component;
    }

    public String getVersion() {
        return version;
    }

    public LyingkitTraceBody getTraceBody() {
        return traceBody;
    }

    public String getSubKey() {
        return subKey;
    }

    /**
     * The business the call belongs to: the component of the first zone of its call chain.
     */
    public String getBizName() {
        if (traceBody != null && traceBody.getZone() != null) {
            return traceBody.getZone().getBizName();
        }
        return component;
    }

    /**
     * Extra information of the calling business (the share SDK passes its ShareExtraInfo).
     */
    public void setExtraInfo(Object extraInfo) {
        this.extraInfo = extraInfo;
    }
}
