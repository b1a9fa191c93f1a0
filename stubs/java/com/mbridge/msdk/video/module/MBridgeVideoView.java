/*
 * Stand-in for the Mintegral ad SDK's parts around VideoClickListener (no ad network here): the
 * video view reports its clicks to the log, with the click source its player was given.
 */
package com.mbridge.msdk.video.module;

import android.util.Log;

public class MBridgeVideoView {
    final PlayerView videoView;

    public MBridgeVideoView(PlayerView videoView) {
        this.videoView = videoView;
    }

    /** Reports a named event of the video. */
    static void access$7100(MBridgeVideoView view, String event) {
        Log.i("MBridgeVideoView", "event " + event + ", click source " + view.videoView.mTriggerClickSource);
    }

    /** Hands the click to the reward template. */
    static void access$7600(MBridgeVideoView view) {
        Log.i("MBridgeVideoView", "template click, click source " + view.videoView.mTriggerClickSource);
    }
}
