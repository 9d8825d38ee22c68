/*
 * Holds shared constants for the list component: prop and template data keys, layout mode names,
 * orientation codes, timing and position defaults, and the JavaScript event names for end-reached,
 * viewable-items and scroll callbacks.
 */
package com.meituan.android.mrn.component.list.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ListConstants {
    public static final String EVENT_END_REACHED = "onEndReached";
    public static final String EVENT_VIEWABLE_ITEMS_CHANGED = "onViewableItemsChanged";
    public static final String EVENT_SEND_MOMENTUM_EVENTS = "sendMomentumEvents";

    /**
     * A shared default delay; the unit is not stated here, so check the callers before changing
     * it.
     */
    public static final long DEFAULT_DELAY = 20;
    /**
     * Sentinel for "no position"; -1 cannot clash with any non-negative index.
     */
    public static final int NO_POSITION = -1;

    public static final String KEY_TYPE = "type";
    public static final String KEY_COLUMN_COUNT = "columnCount";
    public static final String KEY_ORIENTATION = "orientation";
    public static final String KEY_REVERSE_LAYOUT = "reverseLayout";
    public static final String KEY_SCROLL_ENABLED = "scrollEnabled";
    public static final String KEY_END_REACHED_THRESHOLD = "onEndReachedThreshold";
    public static final String KEY_STICKY_SECTION_HEADERS = "stickySectionHeadersEnabled";
    public static final String KEY_NESTED_SCROLL_ENABLED = "nestedScrollEnabled";

    public static final String KEY_LIF = "lif";
    public static final String KEY_LFOR = "lfor";
    public static final String KEY_LNOTIF = "lnotif";
    public static final String KEY_TPL_ID = "tplId";
    public static final String KEY_DSL = "dsl";
    public static final String KEY_DATA = "data";
    public static final String KEY_TITLE = "title";


    public static final String LAYOUT_LINEAR = "linear";
    public static final String LAYOUT_GRIND = "grid";
    public static final String LAYOUT_STAGGER = "stagger";
    /**
     * SOURCE retention means the marker is dropped at compile time, and with no members it does
     * not itself restrict values to the three layout strings above.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutMode {
    }

    /**
     * Horizontal is 0 and vertical is 1, so any code that maps these to a layout orientation
     * depends on this exact pairing.
     */
    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScrollOrientation {
    }

    /**
     * These strings match the JavaScript names carried by MListScrollEvent.MListEventType, so both
     * places must change together.
     */
    public static final String EVENT_SCROLL = "onScroll";
    public static final String EVENT_SCROLL_BEGIN_DRAG = "onScrollBeginDrag";
    public static final String EVENT_SCROLL_END_DRAG = "onScrollEndDrag";
    public static final String EVENT_MOMENTUM_SCROLL_BEGIN = "onMomentumScrollBegin";
    public static final String EVENT_MOMENTUM_SCROLL_END = "onMomentumScrollEnd";


}
