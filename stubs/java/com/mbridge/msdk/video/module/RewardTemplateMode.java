/*
 * Stand-in for the Mintegral ad SDK's parts around VideoClickListener (no ad network here): the
 * video view reports its clicks to the log, with the click source its player was given.
 */
package com.mbridge.msdk.video.module;

public class RewardTemplateMode {
    private final int mTemplateId;

    public RewardTemplateMode(int templateId) {
        mTemplateId = templateId;
    }

    public int getTemplateId() {
        return mTemplateId;
    }
}
