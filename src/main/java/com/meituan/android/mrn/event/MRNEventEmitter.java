package com.meituan.android.mrn.event;

import com.facebook.react.bridge.ReactContext;
import com.meituan.android.mrn.utils.event.EventEmitter;

/**
 * The bus of MRN events (MRNEvent); a group can be narrowed to one React context or one bundle.
 */
public class MRNEventEmitter extends EventEmitter {
    public static final MRNEventEmitter INSTANCE = new MRNEventEmitter();

    public static String buildEventGroupLimitedToReactContext(ReactContext context, String eventGroup) {
        return eventGroup + "@context:" + System.identityHashCode(context);
    }

    public static String buildEventGroupLimitedToBundle(String bundleName, String eventGroup) {
        return eventGroup + "@bundle:" + bundleName;
    }
}
