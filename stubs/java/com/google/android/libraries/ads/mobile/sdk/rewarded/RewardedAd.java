/*
 * Stand-in for the Google Mobile Ads SDK (no ad network here): a load gives an ad at once, and a
 * show reports shown, paid, (reward earned,) dismissed, in that order. System properties that a
 * run or a test gives: ads.valueMicros (each impression's value, 0 by default) and ads.closeEarly
 * ("true": the user closes a rewarded ad before its reward).
 */
package com.google.android.libraries.ads.mobile.sdk.rewarded;

import android.app.Activity;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenAd;

public class RewardedAd extends FullScreenAd {
    private RewardedAdEventCallback mCallback = new RewardedAdEventCallback() {};

    private RewardedAd(AdRequest request) {
        super(request);
    }

    public static void load(AdRequest request, AdLoadCallback<RewardedAd> callback) {
        callback.onAdLoaded(new RewardedAd(request));
    }

    public void setAdEventCallback(RewardedAdEventCallback callback) {
        mCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        present(activity, mCallback, () -> listener.onUserEarnedReward(new RewardItem()));
    }
}
