/*
 * Collects timing events through a lazily created singleton. Callers get the shared instance,
 * register TimingListener objects, and report a stage's cost with dispatchTiming, which forwards
 * the type string and duration to each registered listener in registration order. The type
 * constants name the measured stages that callers pass as the type. Only getInstance is
 * synchronized; registration and dispatch do no locking.
 */
package com.meituan.android.common.locate.provider;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 记录相关的性能数据
 **/
public class PerfStats {
    public static final String networkTime = "type_network_time";
    public static final String composeJsonHolderTime = "type_compose_json_holder_time";
    public static final String jsonParseTime = "type_json_parse_time";
    public static final String searchDbTime = "type_search_db_time";
    public static final String saveDbTime = "type_save_db_time";
    public static final String dbInitTime = "type_db_init_time";
    private static PerfStats instance;

    private PerfStats(){}

    public synchronized static PerfStats getInstance(){
        if (null == instance){
            instance = new PerfStats();
        }
        return instance;
    }

    private List<TimingListener> listeners = new ArrayList<>();

    public void addListener(TimingListener listener){
        if (null == listeners){
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(TimingListener listener){
        if (null == listeners || listeners.size() == 0){
            return;
        }
        listeners.remove(listener);
    }

    public void clearListeners(){
        if (null == listeners || listeners.size() == 0){
            return;
        }
        listeners.clear();
    }

    /**
     * Returns at once when no listener is registered. The list allows duplicates, so a listener
     * added twice is called twice per event, and removeListener drops only its first occurrence.
     */
    public void dispatchTiming(String type, long costTime){
        if (null == listeners || listeners.size() == 0){
            return;
        }
        for (TimingListener listener : listeners){
            listener.onTimingEvent(type, costTime);
        }
    }

    public interface TimingListener{
        void onTimingEvent(String type, long costTime);
    }
}
