/*
 * Records a click source on the owner's video view for each click, then picks one of two owner
 * calls by the reward template's id.
 */
package com.mbridge.msdk.video.module;

import android.view.View;
import android.widget.TextView;

import com.mbridge.msdk.widget.ViewClickListener;

final class VideoClickListener extends ViewClickListener {
    /**
     * Enclosing object whose owner holds the video view each click reads and updates.
     */
    final MBridgeVideoView$12 parent;

    VideoClickListener(MBridgeVideoView$12 outer) {
        super();
        this.parent = outer;
    }

    @Override
    protected final void onViewClick(View view) {
        // Text views report click source 1, any other view reports 2
        if (view instanceof TextView) {
            this.parent.owner.videoView.setTriggerClickSource(1);
        } else {
            this.parent.owner.videoView.setTriggerClickSource(2);
        }
        // A missing template or any id other than 902 passes "video_play_click"; only template 902
        // takes the other call.
        if (this.parent.owner.videoView.getRewardTemplateMode() == null || this.parent.owner.videoView.getRewardTemplateMode().getTemplateId() != 902) {
            MBridgeVideoView.access$7100(this.parent.owner, "video_play_click");
        } else {
            MBridgeVideoView.access$7600(this.parent.owner);
        }
    }
}
