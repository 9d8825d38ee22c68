/*
 * Builds pooled scroll events for a list view and sends them to JavaScript. obtain takes an
 * instance from a pool that holds up to four, or allocates one, then init fills every field;
 * onDispose puts the instance back for reuse. dispatch serializes the stored pixels into nested
 * maps, converting offsets and sizes to DIP. Only ON_SCROLL events may coalesce, and every event
 * uses coalescing key 0.
 */
package com.meituan.android.mrn.component.list.event;

import android.support.v4.util.Pools;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.uimanager.PixelUtil;

public class MListScrollEvent extends Event<MListScrollEvent> {
    /**
     * SynchronizedPool locks acquire and release, so events can be obtained and disposed from
     * different threads; four is the most it retains.
     */
    private static final Pools.SynchronizedPool<MListScrollEvent> EVENTS_POOL =
            new Pools.SynchronizedPool<MListScrollEvent>(4);

    private MListEventType mListEventType;
    private int mScrollX;
    private int mScrollY;
    private double mXVelocity;
    private double mYVelocity;
    private int mContentWidth;
    private int mContentHeight;
    private int mScrollViewWidth;
    private int mScrollViewHeight;

    /**
     * Each constant carries the JavaScript event name that getEventName reports.
     */
    public enum MListEventType {
        ON_SCROLL("onScroll"),
        BEGIN_DRAG("onScrollBeginDrag"),
        END_DRAG("onScrollEndDrag"),
        MOMENTUM_BEGIN("onMomentumScrollBegin"),
        MOMENTUM_END("onMomentumScrollEnd");

        private final String mJSEventName;

        MListEventType(String jsEventName) {
            mJSEventName = jsEventName;
        }

        public String getJSEventName(){
            return mJSEventName;
        }
    }

    /**
     * Private, so instances come only from obtain and the pool.
     */
    private MListScrollEvent() {
    }

    public static MListScrollEvent obtain(
            int viewTag,
            MListEventType listEventType,
            int scrollX,
            int scrollY,
            float xVelocity,
            float yVelocity,
            int contentWidth,
            int contentHeight,
            int scrollViewWidth,
            int scrollViewHeight){
        // acquire returns null when the pool is empty, and that case falls back to a fresh
        // instance.
        MListScrollEvent event = EVENTS_POOL.acquire();
        if(event == null){
            event = new MListScrollEvent();
        }
        // init overwrites every field, so a reused instance carries nothing over from its previous
        // use.
        event.init(
                viewTag,
                listEventType,
                scrollX,
                scrollY,
                xVelocity,
                yVelocity,
                contentWidth,
                contentHeight,
                scrollViewWidth,
                scrollViewHeight);

        return event;
    }


    @Override
    public void onDispose() {
        super.onDispose();
        // Any Throwable from release, such as one for an instance already in the pool, is
        // swallowed so disposal never throws.
        try {
            EVENTS_POOL.release(this);
        }catch (Throwable e){}

    }

    private void init(
            int viewTag,
            MListEventType listEventType,
            int scrollX,
            int scrollY,
            float xVelocity,
            float yVelocity,
            int contentWidth,
            int contentHeight,
            int scrollViewWidth,
            int scrollViewHeight) {
        // super.init records the view tag that dispatch later sends as the target.
        super.init(viewTag);
        mListEventType = listEventType;
        mScrollX = scrollX;
        mScrollY = scrollY;
        mXVelocity = xVelocity;
        mYVelocity = yVelocity;
        mContentWidth = contentWidth;
        mContentHeight = contentHeight;
        mScrollViewWidth = scrollViewWidth;
        mScrollViewHeight = scrollViewHeight;
    }



    @Override
    public String getEventName() {
        // A null event type passed to obtain fails here with a NullPointerException.
        return mListEventType.getJSEventName();
    }

    @Override
    public boolean canCoalesce() {
        // Only continuous scroll updates may merge; drag and momentum begin and end events are
        // each delivered.
        return this.mListEventType == MListEventType.ON_SCROLL;
    }

    @Override
    public short getCoalescingKey() {
        // One fixed key means consecutive onScroll events for the same view merge, keeping the
        // later one.
        return 0;
    }


    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());

    }

    private WritableMap serializeEventData() {
        final WritableMap contentInset = Arguments.createMap();
        {
            // The inset is always sent as all zeros.
            contentInset.putDouble("top", 0);
            contentInset.putDouble("bottom", 0);
            contentInset.putDouble("left", 0);
            contentInset.putDouble("right", 0);
        }
        final WritableMap contentOffset = Arguments.createMap();
        {
            // Offsets and sizes go through PixelUtil.toDIPFromPixel, but velocities below are sent as stored.
            contentOffset.putDouble("x", PixelUtil.toDIPFromPixel(mScrollX));
            contentOffset.putDouble("y", PixelUtil.toDIPFromPixel(mScrollY));
        }
        final WritableMap contentSize = Arguments.createMap();
        {
            // For example, at display density 2.0 a content height of 1000 px is sent as 500.
            contentSize.putDouble("width", PixelUtil.toDIPFromPixel(mContentWidth));
            contentSize.putDouble("height", PixelUtil.toDIPFromPixel(mContentHeight));
        }
        final WritableMap layoutMeasurement = Arguments.createMap();
        {
            layoutMeasurement.putDouble("width", PixelUtil.toDIPFromPixel(mScrollViewWidth));
            layoutMeasurement.putDouble("height", PixelUtil.toDIPFromPixel(mScrollViewHeight));
        }

        final WritableMap velocity = Arguments.createMap();
        {
            // Velocities are sent in whatever units the caller passed to obtain.
            velocity.putDouble("x", mXVelocity);
            velocity.putDouble("y", mYVelocity);
        }

        final WritableMap event = Arguments.createMap();
        event.putMap("contentInset", contentInset);
        event.putMap("contentOffset", contentOffset);
        event.putMap("contentSize", contentSize);
        event.putMap("layoutMeasurement", layoutMeasurement);
        event.putMap("velocity", velocity);
        // target repeats the view tag inside the payload as well as in receiveEvent.
        event.putInt("target", getViewTag());
        // This flag is set to true on every event this class sends.
        event.putBoolean("responderIgnoreScroll", true);

        return event;
    }

}
