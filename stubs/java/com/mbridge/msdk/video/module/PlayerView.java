/*
 * Stand-in for the Mintegral ad SDK's parts around VideoClickListener (no ad network here): the
 * video view reports its clicks to the log, with the click source its player was given.
 */
package com.mbridge.msdk.video.module;

public class PlayerView {
    private final RewardTemplateMode mRewardTemplateMode;
    int mTriggerClickSource = 0;

    public PlayerView(RewardTemplateMode rewardTemplateMode) {
        mRewardTemplateMode = rewardTemplateMode;
    }

    public void setTriggerClickSource(int source) {
        mTriggerClickSource = source;
    }

    public RewardTemplateMode getRewardTemplateMode() {
        return mRewardTemplateMode;
    }
}
