/*
 * Stand-in for the video player SDK's cover-view callback (the maker's player, not served by any
 * registry): the view laid over the video and told of its progress and state.
 */
package com.meituan.android.mtplayer.video.callback;

import android.view.View;

public interface PlayerCoverView {
    View getView();

    void setPlayerController(PlayerController playerController);

    void onProgressChanged(int position, int duration, int bufferPercent);

    void onPlayStateChanged(int state);
}
