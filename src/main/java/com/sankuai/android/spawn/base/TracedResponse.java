/*
 * Response model that, after the normal BaseModel parse, stores the trace id found at
 * serverInfo.traceId in the same JSON and returns it through TraceIdProvider.
 */
package com.sankuai.android.spawn.base;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sankuai.model.BaseModel;

import java.io.IOException;

public abstract class TracedResponse<T> extends BaseModel<T> implements TraceIdProvider {
    
    private String traceId;
    
    @Override
    public T read(JsonElement json) throws IOException {
        T result = super.read(json);
        // Runs only after super.read returns; if that throws, the previous traceId stays.
        setTraceId(json);
        return result;
    }

    public void setTraceId(JsonElement jsonElement) {
        traceId = extractTraceId(jsonElement);
    }
    
    /**
     * Example: {"serverInfo":{"traceId":"abc"}} gives "abc"; a serverInfo that is not an object,
     * or a traceId that is not a primitive, gives null.
     */
    public static String extractTraceId(JsonElement jsonElement) {
        try {
        	// Gson's getAsJsonObject throws on a non-object root; the catch below turns that, and
        	// any other failure, into a null result.
        	JsonObject jsonRoot = jsonElement.getAsJsonObject();
            if (jsonRoot != null && jsonRoot.has("serverInfo")) {
                JsonElement serverInfo = jsonRoot.get("serverInfo");
                if (serverInfo.isJsonObject()) {
                    JsonObject serverInfoObject = serverInfo.getAsJsonObject();
                    if (serverInfoObject != null && serverInfoObject.has("traceId")) {
                        JsonElement traceId = serverInfoObject.get("traceId");
                        if (traceId != null && traceId.isJsonPrimitive()) {
                            return traceId.getAsString();
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // ignore
        }
        return null;
    }
    
    @Override
    public String getTraceId() {
        return traceId;
    }

}
