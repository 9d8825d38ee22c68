/*
 * Adapts an existing view to the player's cover interface by handing it back from getView. The
 * wrapper's own frame stays empty, and player callbacks do not change the cover.
 */
package com.meituan.android.mrn.component.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.android.mtplayer.video.callback.PlayerController;
import com.meituan.android.mtplayer.video.callback.PlayerCoverView;

public class MRNVideoPlayerCoverView extends FrameLayout implements PlayerCoverView {

    private View coverView;

    public MRNVideoPlayerCoverView(@NonNull Context context, View coverView) {
        super(context);
        this.coverView = coverView;
    }

    @Override
    public View getView() {
        return this.coverView;
    }

    /**
     * Controller, progress and state callbacks are no-ops here, so the cover never reacts to
     * playback.
     */
    @Override
    public void setPlayerController(PlayerController playerController) {
    }

    @Override
    public void onProgressChanged(int position, int duration, int bufferPercent) {

    }

    @Override
    public void onPlayStateChanged(int state) {

    }
}
