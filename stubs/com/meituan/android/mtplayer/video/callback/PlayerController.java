/*
 * Stand-in for the video player SDK's controller handle (the maker's player, not served by any
 * registry); callers only hold it.
 */
package com.meituan.android.mtplayer.video.callback;

public interface PlayerController {
}
