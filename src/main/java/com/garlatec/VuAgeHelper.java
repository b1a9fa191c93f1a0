/*
 * Asks Google Play Age Signals whether the user is under age and reports the result to native code
 * through one of three static callbacks. onCreate must run first to store the activity and create
 * the manager. checkAgeSignal first requests access; only when the returned status is SHARED does
 * it call checkAgeSignalsInternal, which reduces the result to under age, not under age or
 * unknown. Every failure or other status ends in nativeOnAgeSignalUnknown, so each check produces
 * one callback.
 */
package com.garlatec;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.play.agesignals.AgeSignalsAccessRequest;
import com.google.android.play.agesignals.AgeSignalsAccessResult;
import com.google.android.play.agesignals.AgeSignalsManager;
import com.google.android.play.agesignals.AgeSignalsManagerFactory;
import com.google.android.play.agesignals.AgeSignalsRequest;
import com.google.android.play.agesignals.AgeSignalsResult;
import com.google.android.play.agesignals.model.AgeSignalsStatus;
import com.google.android.play.agesignals.model.SignificantChangeStatus;

public class VuAgeHelper {
    private static final boolean mDebugLog = false;
    private static final String mDebugTag = "Age";

    /**
     * logDebug and logInfo do nothing while mDebugLog is false; warnings and errors are always
     * logged under the "Age" tag.
     */
    void logDebug(String s) { if (mDebugLog) Log.d(mDebugTag, "Age helper debug: " + s); }
    void logInfo(String s) { if (mDebugLog) Log.i(mDebugTag, "Age helper info: " + s); }
    void logWarning(String s) { Log.w(mDebugTag, "Age helper warning: " + s); }
    void logError(String s) { Log.e(mDebugTag, "Age helper error: " + s); }

    private Context mAppContext = null;
    private Activity mActivity = null;

    private AgeSignalsManager mAgeSignalsManager = null;
    
    private static VuAgeHelper smInstance = new VuAgeHelper();
	    
    public static VuAgeHelper getInstance() { return smInstance; }    

    /**
     * Must run before checkAgeSignal, which uses both the stored activity and the manager created
     * here.
     */
    public void onCreate(Activity activity) {
        logDebug("initialize()");
        mAppContext = activity.getApplicationContext();
        mActivity = activity;
        mAgeSignalsManager = AgeSignalsManagerFactory.create(activity.getApplicationContext());
    }
    
    /**
     * The boxed status may be null; null or any value other than SHARED reports unknown without a
     * second query.
     */
    public void checkAgeSignal() {
        AgeSignalsAccessRequest request = AgeSignalsAccessRequest.builder().setActivity(mActivity).build();

        mAgeSignalsManager.requestAgeSignalsAccess(request)
                .addOnSuccessListener(
                        (@NonNull AgeSignalsAccessResult result) -> {
                            Integer status = result.ageSignalsStatus();
                            logDebug("requestAgeSignalsAccess result " + status);
                            
                            if (status != null && status.equals(AgeSignalsStatus.SHARED)) {
                                this.checkAgeSignalsInternal();
                            } else {
                                nativeOnAgeSignalUnknown();
                            }
                        })
                .addOnFailureListener(
                        (@NonNull Exception error) -> {
                            logDebug("requestAgeSignalsAccess failed: " + error.getMessage());
                            nativeOnAgeSignalUnknown();
                        }
                );
    }
    
    /**
     * The order of tests decides the result. A significantChangeStatus of DECLINED gives under age and
     * PENDING gives unknown, whatever the ages. After that, a missing lower bound gives unknown, a missing
     * upper bound gives not under age, and otherwise only the lower bound is compared with 16.
     * Examples: (13, 15) gives under age, (13, 17) also gives under age, (16, 17) gives not under
     * age, and (18, null) gives not under age.
     */
    private void checkAgeSignalsInternal() {
        AgeSignalsRequest request = AgeSignalsRequest.builder().build();

        this.mAgeSignalsManager
                .checkAgeSignals(request)
                .addOnSuccessListener(
                        (@NonNull AgeSignalsResult result) -> {
                            Integer significantChangeStatus = result.significantChangeStatus();
                            Integer ageLower = result.ageLower();
                            Integer ageUpper = result.ageUpper();
                            
                            logDebug("checkAgeSignals (" + ageLower + ", " + ageUpper + ") significantChangeStatus " + significantChangeStatus);
                            
                            if (significantChangeStatus != null && significantChangeStatus.equals(SignificantChangeStatus.DECLINED)) {
                                nativeOnAgeSignalUnderAge();
                            }
                            else if (significantChangeStatus != null && significantChangeStatus.equals(SignificantChangeStatus.PENDING)) {
                                nativeOnAgeSignalUnknown();
                            }
                            else if (ageLower == null) {
                                nativeOnAgeSignalUnknown();
                            }
                            else if (ageUpper == null) {
                                nativeOnAgeSignalNotUnderAge();
                            }
                            else if (ageLower >= 16) {
                                nativeOnAgeSignalNotUnderAge();
                            }
                            else {
                                nativeOnAgeSignalUnderAge();
                            }
                        })
                .addOnFailureListener(
                        (@NonNull Exception error) -> {
                            logDebug("checkAgeSignals failed: " + error.getMessage());
                            nativeOnAgeSignalUnknown();
                        }
                );
    }
    
    /**
     * Always returns false.
     */
    public boolean isKidsProfile() {
        return false;
    }
    
    /**
     * Implemented in native code; exactly one of them is called for each check.
     */
    public static native void nativeOnAgeSignalUnderAge();
    public static native void nativeOnAgeSignalNotUnderAge();
    public static native void nativeOnAgeSignalUnknown();
}
