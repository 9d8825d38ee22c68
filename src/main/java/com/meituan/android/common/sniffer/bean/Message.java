package com.meituan.android.common.sniffer.bean;

import java.util.Map;

/**
 * One sniffer report as it is uploaded.
 */
public class Message {
    private boolean wrong;
    private long traceTime;
    private String business;
    private String pageName;
    private String module;
    private String type;
    private String describe;
    private Map<String, Object> exts;
    private long weight;
    private Map<String, String> customFieldMap;

    public void setWrong(boolean wrong) {
        this.wrong = wrong;
    }

    public void setTraceTime(long traceTime) {
        this.traceTime = traceTime;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setExts(Map<String, Object> exts) {
        this.exts = exts;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }

    public void setCustomFieldMap(Map<String, String> customFieldMap) {
        this.customFieldMap = customFieldMap;
    }

    public Map<String, String> getCustomFieldMap() {
        return customFieldMap;
    }
}
