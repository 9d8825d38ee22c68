package com.meituan.android.mrn.component.video;

/**
 * A state of the video player, with the JS event sent when the player enters it.
 */
public enum PlayerState {
    STATE_ERROR("onError");

    private final String eventName;

    PlayerState(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
