/*
 * Stand-in for the statistics SDK's event entity (com.meituan.android.common.statistics.entity, no
 * files here): the fields of one event that Channel.writeEvent records.
 */
package com.meituan.android.common.statistics.entity;

import java.util.Map;

public class EventInfo {
    public EventLevel level;
    public String val_bid;
    public Map<String, Object> val_lab;
    public String val_cid;
    public String index;
    public BusinessInfo val_val;
    public String val_act;
    public String element_id;
    public String event_type;
    public EventName nm;
}
