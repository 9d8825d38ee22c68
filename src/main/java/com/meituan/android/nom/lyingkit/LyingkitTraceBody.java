package com.meituan.android.nom.lyingkit;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The trace of one Lyingkit call: zone, the call it was made from, alias, service and method,
 * arguments, result and times (microseconds). Services get it as their first argument and pass it
 * on in the zones of their own calls.
 */
public class LyingkitTraceBody {
    private final LyingkitZone zone;
    private final LyingkitTraceBody parent;
    private final String alias;
    private String serviceName;
    private String methodName;
    private Object[] args;
    private Object result;
    private long start;
    private long invokeStart;
    private long invokeEnd;

    public LyingkitTraceBody(LyingkitZone zone, LyingkitTraceBody parent, String alias) {
        this.zone = zone;
        this.parent = parent;
        this.alias = alias;
    }

    public LyingkitZone getZone() {
        return zone;
    }

    public LyingkitTraceBody withServiceName(String serviceName) {
        this.serviceName = serviceName;
        return this;
    }

    public LyingkitTraceBody withMethodName(String methodName) {
        this.methodName = methodName;
        return this;
    }

    public LyingkitTraceBody withArgs(Object[] args) {
        this.args = args;
        return this;
    }

    public LyingkitTraceBody withResult(Object result) {
        this.result = result;
        return this;
    }

    public LyingkitTraceBody withStart(long start) {
        this.start = start;
        return this;
    }

    public LyingkitTraceBody withInvokeStart(long invokeStart) {
        this.invokeStart = invokeStart;
        return this;
    }

    public LyingkitTraceBody withInvokeEnd(long invokeEnd) {
        this.invokeEnd = invokeEnd;
        return this;
    }

    /**
     * The aliases of the call chain up to this call, joined by ".": "a_b_c.d_e_f".
     */
    public String getPrefix() {
        return parent == null ? alias : parent.getPrefix() + "." + alias;
    }

    public String getParams() {
        return args == null ? "[]" : Arrays.toString(args);
    }

    public String getLog() {
        return "alias=" + getPrefix() + " service=" + serviceName + " method=" + methodName
                + " cost=" + (invokeEnd - invokeStart) + "us total=" + (invokeEnd - start) + "us";
    }

    /**
     * The figures of the trace for reporting; count is how many calls they stand for.
     */
    public Map<String, Object> toMap(int count) {
        Map<String, Object> map = new HashMap<>();
        map.put("count", count);
        map.put("component", zone != null ? zone.getComponent() : null);
        map.put("version", zone != null ? zone.getVersion() : null);
        map.put("biz", zone != null ? zone.getBizName() : null);
        map.put("alias", getPrefix());
        map.put("service", serviceName);
        map.put("method", methodName);
        map.put("params", getParams());
        map.put("result", String.valueOf(result));
        map.put("prepare", invokeStart - start);
        map.put("invoke", invokeEnd - invokeStart);
        return map;
    }
}
