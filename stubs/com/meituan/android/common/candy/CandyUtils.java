// Stand-in for the Candy request-signing SDK (com.meituan.android.common.candy), a native security SDK with no
// files in the tree. It signs nothing: each call returns null, so callers send the request unchanged.
package com.meituan.android.common.candy;

import android.content.Context;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public final class CandyUtils {
    private CandyUtils() {
    }

    public static URI candyProcessorPost(Context context, URI uri, byte[] data, String userAgent, String contentType,
                                         Map<String, String> params, HashMap<String, String> headers,
                                         CandyVersion version, Object extra) {
        return null;
    }

    public static URI candyProcessorGet(Context context, URI uri, String userAgent, String contentType,
                                        Map<String, String> params, CandyVersion version, Object extra) {
        return null;
    }

    public static URI candyProcessorOther(Context context, URI uri, byte[] data, String userAgent, String contentType,
                                          Map<String, String> params, String method, HashMap<String, String> headers,
                                          CandyVersion version, Object extra) {
        return null;
    }

    public static URI candyProcessorPost(Context context, URI uri, byte[] data, String userAgent, String contentType,
                                         Map<String, String> params, HashMap<String, String> headers) {
        return candyProcessorPost(context, uri, data, userAgent, contentType, params, headers, null, null);
    }

    public static URI candyProcessorGet(Context context, URI uri, String userAgent, String contentType,
                                        Map<String, String> params) {
        return candyProcessorGet(context, uri, userAgent, contentType, params, null, null);
    }

    public static URI candyProcessorOther(Context context, URI uri, byte[] data, String userAgent, String contentType,
                                          Map<String, String> params, String method, HashMap<String, String> headers) {
        return candyProcessorOther(context, uri, data, userAgent, contentType, params, method, headers, null, null);
    }
}
