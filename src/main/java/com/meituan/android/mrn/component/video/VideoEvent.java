/*
 * Carries one player state change to JavaScript, with the event name taken from the state and an
 * optional argument map. create builds the event and attaches it to a view id, and dispatch then
 * sends it to that view.
 */
package com.meituan.android.mrn.component.video;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class VideoEvent extends Event<VideoEvent> {

    private PlayerState state;
    private WritableMap eventArgs;

    public VideoEvent(PlayerState state, WritableMap args) {
        // Set error state if none is provided.
        this.state = state == null ? PlayerState.STATE_ERROR : state;
        eventArgs = args;
    }

    public static VideoEvent create(int viewId, PlayerState state, @Nullable WritableMap eventArgs) {
        VideoEvent event = new VideoEvent(state, eventArgs);
        event.init(viewId);
        return event;
    }

    @Override
    public String getEventName() {
        // The name comes from the state, so a null state passed to the constructor reports the
        // error state's event.
        return state.getEventName();
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // The argument map may be null when the caller passed none.
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), eventArgs);
    }
}
