/*
 * Stand-in for the Google Mobile Ads SDK (no ad network here): a load gives an ad at once, and a
 * show reports shown, paid, (reward earned,) dismissed, in that order. System properties that a
 * run or a test gives: ads.valueMicros (each impression's value, 0 by default) and ads.closeEarly
 * ("true": the user closes a rewarded ad before its reward).
 */
package com.google.android.libraries.ads.mobile.sdk.interstitial;

import android.app.Activity;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    private InterstitialAdEventCallback mCallback = new InterstitialAdEventCallback() {};

    private InterstitialAd(AdRequest request) {
        super(request);
    }

    public static void load(AdRequest request, AdLoadCallback<InterstitialAd> callback) {
        callback.onAdLoaded(new InterstitialAd(request));
    }

    public void setAdEventCallback(InterstitialAdEventCallback callback) {
        mCallback = callback;
    }

    public void show(Activity activity) {
        present(activity, mCallback, null);
    }
}
