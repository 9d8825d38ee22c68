/*
 * Stand-in for the update SDK's VersionInfo (the maker's update-check answer, not served by any
 * registry): the fields callers read, filled by Gson from the check answer.
 */
package com.meituan.android.uptodate.model;

import java.io.Serializable;

public class VersionInfo implements Serializable {
    /** True when a newer version than the installed one is published. */
    public boolean isUpdated;
    /** 1 for a forced update. */
    public int forceupdate;
    public int publishType;
    public long publishId;
    /** How often, and how many days apart, an optional update is offered. */
    public int notifyTimes;
    public int notifyInterval;
    public String changeLog;
    public String appurl;
    public String appHttpsUrl;
}
