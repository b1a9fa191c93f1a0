/*
 * Stand-in for the Google Mobile Ads SDK (no ad network here): a load gives an ad at once, and a
 * show reports shown, paid, (reward earned,) dismissed, in that order. System properties that a
 * run or a test gives: ads.valueMicros (each impression's value, 0 by default) and ads.closeEarly
 * ("true": the user closes a rewarded ad before its reward).
 */
package com.google.android.libraries.ads.mobile.sdk.common;

import android.app.Activity;
import android.util.Log;

import java.util.UUID;

/** What interstitial and rewarded ads share: the response and one show. */
public abstract class FullScreenAd {
    private final ResponseInfo mResponseInfo;
    private boolean mShown = false;

    protected FullScreenAd(AdRequest request) {
        mResponseInfo = new ResponseInfo(UUID.randomUUID().toString(),
                new AdSourceResponseInfo("Stand-in", getClass().getName()));
        Log.i("MobileAds", "loaded " + getClass().getSimpleName() + " for " + request.getAdUnitId());
    }

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    public void setImmersiveMode(boolean immersiveMode) {
    }

    /** Shows once, in a running activity; the reward, if any, is earned before the dismissal. */
    protected void present(Activity activity, AdEventCallback callback, Runnable reward) {
        if (mShown || activity.isFinishing() || activity.isDestroyed()) {
            callback.onAdFailedToShowFullScreenContent(new FullScreenContentError(
                    mShown ? "The ad has already been shown." : "The activity is not running."));
            return;
        }
        mShown = true;
        callback.onAdShowedFullScreenContent();
        callback.onAdPaid(new AdValue("USD", Long.getLong("ads.valueMicros", 0), AdValue.PRECISION_UNKNOWN));
        if (reward != null && !Boolean.getBoolean("ads.closeEarly")) {
            reward.run();
        }
        callback.onAdDismissedFullScreenContent();
    }
}
