/*
 * Collects event parameters into one shared Bundle and forwards events and user properties to
 * Firebase Analytics through a single shared instance. onCreate must run first to store the
 * application context. The FirebaseAnalytics client is created from that context the first time it
 * is needed, and until then logEvent and setUserProperty do nothing. An event is built by calling
 * startParams, then any add*Param calls, then logEvent.
 */
package com.garlatec;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class VuAnalyticsHelper
{
    private static final boolean mDebugLog = false;

    private static VuAnalyticsHelper smInstance = new VuAnalyticsHelper();
    private Context mAppContext = null;
    private FirebaseAnalytics mFirebaseAnalytics = null;
    /**
     * This is null until startParams runs, so startParams must come before any add*Param call.
     * logEvent does not reset it, so the next event carries the same values unless startParams is
     * called again.
     */
    private Bundle mParams = null;

    public static VuAnalyticsHelper getInstance() { return smInstance; }

    protected void debugLog(String msg) {
        if (!mDebugLog)
            return;

        Log.d("VuAnalytics", msg);
    }

    public void addFloatParam(String key, float val) {
        mParams.putFloat(key, val);
    }

    public void addInt64Param(String key, long val) {
        mParams.putLong(key, val);
    }

    public void addIntParam(String key, int val) {
        mParams.putInt(key, val);
    }

    public void addStringParam(String key, String val) {
        mParams.putString(key, val);
    }
    
    /**
     * Returns the cached client when there is one. Otherwise it creates the client only once a
     * context exists, so it returns null before onCreate.
     */
    public FirebaseAnalytics getFirebaseAnalytics() {
        if (mFirebaseAnalytics != null) {
            return mFirebaseAnalytics;
        }
        
        if (mAppContext != null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(mAppContext);
        }
        
        return mFirebaseAnalytics;
    }

    public void logEvent(String event) {
        FirebaseAnalytics analytics = getFirebaseAnalytics();
        if (analytics == null) {
            return;
        }
        analytics.logEvent(event, mParams);
    }

    public void onCreate(Activity activity) {
        debugLog("initialize()");
        mAppContext = activity.getApplicationContext();
    }

    public void setUserProperty(String name, String val) {
        FirebaseAnalytics analytics = getFirebaseAnalytics();
        if (analytics == null) {
            return;
        }
        analytics.setUserProperty(name, val);
    }

    public void startParams() { mParams = new Bundle(); }
}
