/*
 * Serializes one performance sample into a JSON string for a debug websocket message. toString
 * writes the sample's key and metrics and also drains one batch of JS function cost records from a
 * static queue shared by all instances. Producers put arrays into that queue, and each toString
 * call removes at most one, so the output depends on call order and repeated calls can differ.
 */
package com.meituan.android.mrn.debug.websocket.model;

import android.support.annotation.RequiresApi;
import android.util.JsonWriter;

import com.facebook.react.bridge.ReadableArray;

import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class PerfMessage {

    /**
     * Bounded to 100 pending arrays; each array is consumed by a single toString call on any
     * instance.
     */
    public static BlockingQueue<ReadableArray> jsFunctionCostQueue = new LinkedBlockingQueue<>(100);

    public String mrnKey;

    public static class PerfMetrics {
        public String uiCost;
        public String jsCost;
        public String cpuUsage;
        public String memoryUsage;
        public String jsToNativeTime;
    }

    public PerfMetrics metrics;

    @Override
    @RequiresApi(19)
    public String toString() {
        StringWriter sw = new StringWriter();
        JsonWriter writer = new JsonWriter(sw);
        try {
            // The result has the shape {"mrnKey":..., "arguments":[...]}, where arguments stays an
            // empty array when metrics is null.
            writer.beginObject()
                    .name("mrnKey").value(mrnKey)
                    .name("arguments").beginArray();
            if (metrics != null) {
                writer
                        .beginObject()
                        .name("ui").value(metrics.uiCost)
                        .name("js").value(metrics.jsCost)
                        .name("cpu").value(metrics.cpuUsage)
                        .name("memory").value(metrics.memoryUsage)
                        .name("jsToNativeTime").value(metrics.jsToNativeTime);
                // poll removes the array without blocking and returns null on an empty queue, in
                // which case the jsFunctionCost field is omitted.
                ReadableArray jsFunctionCostArr = jsFunctionCostQueue.poll();
                if (jsFunctionCostArr != null && jsFunctionCostArr.size() > 0) {
                    writer.name("jsFunctionCost").beginArray();
                    for (int i = 0; i < jsFunctionCostArr.size(); i++) {
                        writer.beginObject();
                        for (Map.Entry<String, Object> entry : jsFunctionCostArr.getMap(i).toHashMap().entrySet()) {
                            Object value = entry.getValue();
                            // Numeric values keep their JSON number form; anything else, including
                            // booleans and null, is written as its String.valueOf text, e.g. true
                            // becomes "true".
                            if (value instanceof Number) {
                                writer.name(entry.getKey()).value((Number) entry.getValue());
                            } else if (value instanceof Integer){
                                writer.name(entry.getKey()).value((Integer) entry.getValue());
                            } else {
                                writer.name(entry.getKey()).value(String.valueOf(entry.getValue()));

                            }
                        }
                        writer.endObject(); //end of a jsFunctionCost slot
                    }
                    writer.endArray(); //end of an array of jsFunctionCost
                }
                writer.endObject(); //end of a metrics slot
            }
            writer.endArray().endObject();
            writer.close();
            return sw.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so callers get null rather than a partial JSON string.
        return null;
    }
}
