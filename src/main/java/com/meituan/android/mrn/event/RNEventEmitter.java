package com.meituan.android.mrn.event;

import com.meituan.android.mrn.utils.event.EventEmitter;

/**
 * The bus of RN-level events (RNEvent); a group can be narrowed to one container by its root tag.
 */
public class RNEventEmitter extends EventEmitter {
    public static final RNEventEmitter INSTANCE = new RNEventEmitter();

    public static String buildEventGroupLimitedToContainer(int rootTag, String eventGroup) {
        return eventGroup + "@container:" + rootTag;
    }
}
