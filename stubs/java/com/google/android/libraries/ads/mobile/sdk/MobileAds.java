/*
 * Stand-in for the Google Mobile Ads SDK (no ad network here): a load gives an ad at once, and a
 * show reports shown, paid, (reward earned,) dismissed, in that order. System properties that a
 * run or a test gives: ads.valueMicros (each impression's value, 0 by default) and ads.closeEarly
 * ("true": the user closes a rewarded ad before its reward).
 */
package com.google.android.libraries.ads.mobile.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationStatus;
import com.google.android.libraries.ads.mobile.sdk.initialization.OnAdapterInitializationCompleteListener;

import java.util.HashMap;

public class MobileAds {

    /** Completes on the main thread, with no mediation adapters. */
    public static void initialize(Context context, InitializationConfig config, OnAdapterInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdapterInitializationComplete(new InitializationStatus(new HashMap<>())));
        Log.i("MobileAds", "initialize " + config.getApplicationId());
    }
}
