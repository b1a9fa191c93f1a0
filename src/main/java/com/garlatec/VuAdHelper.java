/*
 * Bridges the game's native code to Google's consent (UMP) and Mobile Ads SDKs through one
 * process-wide singleton. onCreate must run first, because it stores the application context, a
 * weak activity reference, the consent information and the empty ad-unit maps that every later
 * call reads. showConsentForm refreshes consent, and once ads may be requested,
 * initializeMobileAdsSdk starts the SDK on a background thread; when that finishes it registers
 * one VuInterstitial and several VuRewarded holders keyed by ad-unit id. Native code then calls
 * the preload and show methods by id and learns every outcome only through the static native
 * callbacks. Paid impressions are sent to Firebase Analytics, VuTenjinHelper and native code
 * through logPaidEvent.
 */
package com.garlatec;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.libraries.ads.mobile.sdk.MobileAds;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.AdSourceResponseInfo;
import com.google.android.libraries.ads.mobile.sdk.common.AdValue;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo;
import com.google.android.libraries.ads.mobile.sdk.initialization.AdapterStatus;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback;
import com.google.android.libraries.ads.mobile.sdk.rewarded.OnUserEarnedRewardListener;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardItem;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAd;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAdEventCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mbridge.msdk.MBridgeConstans;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class VuAdHelper {
    // Flip this if you need to enable the debug logging.
    private static final boolean mDebugLog = false;
    private static final String mDebugTag = "Ad";

    /**
     * logDebug and logInfo do nothing while mDebugLog is the constant false, but logWarning and
     * logError always write to logcat under the "Ad" tag.
     */
    void logDebug(String s) { if (mDebugLog) Log.d(mDebugTag, "Ad helper debug: " + s); }
    void logInfo(String s) { if (mDebugLog) Log.i(mDebugTag, "Ad helper info: " + s); }
    void logWarning(String s) { Log.w(mDebugTag, "Ad helper warning: " + s); }
    void logError(String s) { Log.e(mDebugTag, "Ad helper error: " + s); }

    /**
     * Stays null until onCreate runs; most entry points treat a null context as "no ads" and
     * return early.
     */
    private Context mAppContext = null;
    /**
     * Weak, so the singleton does not keep an activity alive; every use reads it again and gives
     * up when it has been cleared.
     */
    private WeakReference<Activity> mActivityRef = new WeakReference<>(null);
    private ConsentInformation mConsentInformation = null;
    /**
     * Atomic, so the getAndSet in initializeMobileAdsSdk lets only the first caller start
     * initialization, even when the consent callback and the direct check both reach it.
     */
    private final AtomicBoolean mIsMobileAdsInitializeCalled = new AtomicBoolean(false);
    /**
     * Keyed by ad-unit id; the map stays empty until SDK initialization completes, so earlier
     * preload or show calls take the failure branches.
     */
    private HashMap<String, VuInterstitial> mInterstitial = null;
    private HashMap<String, VuRewarded> mRewarded = null;

    /**
     * Created eagerly; native code reaches it through getInstance.
     */
    private static VuAdHelper smInstance = new VuAdHelper();
	    
    public static VuAdHelper getInstance() { return smInstance; }    

    /**
     * Must be called before any other method. A second call replaces both maps, which drops any
     * registered holders and loaded ads.
     */
    public void onCreate(Activity activity) {
        logDebug("initialize()");
        
        mAppContext = activity.getApplicationContext();
        mActivityRef = new WeakReference<Activity>(activity);

        mConsentInformation = UserMessagingPlatform.getConsentInformation(activity);
        
        mInterstitial = new HashMap<String, VuInterstitial>();        
        mRewarded = new HashMap<String, VuRewarded>();
    }

    /**
     * Returns false when there is no context or package manager; otherwise true when the device
     * reports a TV-class system feature.
     */
    private boolean isLeanbackTv() {
        if (mAppContext == null) return false;

        PackageManager pm = mAppContext.getPackageManager();
        if (pm == null) return false;

        // Android TV and Fire TV
        return pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
                || pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
                || pm.hasSystemFeature(PackageManager.FEATURE_TELEVISION);
    }
    
    /**
     * True when this process runs with a 32-bit ABI, whatever the hardware supports.
     */
    private boolean is32BitProcess() { return !android.os.Process.is64Bit(); }
    
    private boolean isLowRamDevice() {
        if (mAppContext == null) return false;

        ActivityManager am = (ActivityManager)mAppContext.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    /**
     * Shared gate for consent, privacy options and SDK start: any one of TV form factor, 32-bit
     * process or low-RAM device disables them all. It is evaluated on every call and never cached.
     */
    private boolean shouldSkipAdSubsystem() { return isLeanbackTv() || is32BitProcess() || isLowRamDevice(); }    
    
    /**
     * Also false before onCreate, because mAppContext is still null then.
     */
    public boolean areAdsPossible() { return mAppContext != null && !shouldSkipAdSubsystem(); }    
    
    /**
     * Returns silently without onCreate or a live activity, so callers get no result in those
     * cases.
     */
    public void showConsentForm(boolean isUserUnderAgeOfConsent) {
        logDebug(String.format("showConsentForm(isUnderAge = %s)", isUserUnderAgeOfConsent ? "true" : "false"));
        
        if (mAppContext == null) return;
        Activity activity = mActivityRef.get();
        if (activity == null) return;

        if (shouldSkipAdSubsystem()) {
            // Names the first matching reason, in the same order that shouldSkipAdSubsystem tests
            // them.
            logWarning("Skipping ad subsystem (" + (isLeanbackTv() ? "TV form factor" : is32BitProcess() ? "32-bit process" : "low-RAM device") + ")");
            return;
        }
        
        // The under-age flag passed in is forwarded to UMP with this request.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(isUserUnderAgeOfConsent)
                .build();
        
        // Runs asynchronously. On success the form is shown only if UMP decides it is required,
        // and then the SDK is started if requests are allowed, even after a form error, because
        // canRequestAds also reflects consent stored earlier. An update error is only logged.
        mConsentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> {
                    // Update loaded successfully - automatically show form if needed
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            activity,
                            (FormError loadAndShowError) -> {
                                if (loadAndShowError != null) {
                                    // Error handling here - consent gathering failed but we can still use cached consent
                                    logWarning(String.format("%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                }
                                
                                if (mConsentInformation.canRequestAds()) {
                                    initializeMobileAdsSdk();
                                }
                            }
                    );
                },
                (FormError requestUpdateError) -> {
                    // Handle update error
                    logWarning(String.format("%s: %s",
                            requestUpdateError.getErrorCode(),
                            requestUpdateError.getMessage()));
                }
        );

        // Check if we can initialize from previous consent
        if (mConsentInformation.canRequestAds()) {
            // This check runs right after the request is issued and uses consent stored by an
            // earlier session, so returning users can start the SDK without waiting; the atomic
            // flag turns the later call from the callback into a logged no-op.
            initializeMobileAdsSdk();
        }
    }
    
    // Removing consent state from a user can be done using the following:
    public void resetConsent() {
        // Does nothing before onCreate or on devices that skip the ad subsystem.
        if (mConsentInformation != null && !shouldSkipAdSubsystem()) {
            mConsentInformation.reset();
        }
    }    
    
    /**
     * Whether the privacy options form is required and can be shown.
     */
    public boolean canShowPrivacyOptions() {
        // Returns false before onCreate, on skipped devices, or whenever UMP does not report the
        // options form as required.
        return mConsentInformation != null &&
                !shouldSkipAdSubsystem() &&
                mConsentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }
    
    /**
     * Unlike the other consent entry points, this does not test mConsentInformation; it only needs
     * a live activity.
     */
    public void showPrivacyOptions() {
        if (shouldSkipAdSubsystem()) { return; }
        Activity activity = mActivityRef.get();
        if (activity == null) return;
        
        UserMessagingPlatform.showPrivacyOptionsForm(
                activity,
                (FormError formError) -> {
                    if (formError != null) {
                        logWarning(String.format("%s: %s",
                                formError.getErrorCode(),
                                formError.getMessage()));
                    }
                }
        );
    }

    /**
     * Called from both consent paths; every call after the first only logs a warning.
     */
    public void initializeMobileAdsSdk() {
        logDebug("initializeMobileAdsSdk()");

        if (shouldSkipAdSubsystem()) {
            // Intentionally do not initialize Ads on unsupported device classes
            logWarning("initializeMobileAdsSdk skipped (unsupported device class)");
            return;
        }

        // getAndSet returns the old value, so only the first caller sees false and continues. The
        // flag is set before the thread starts, so a failed start is not tried again.
        if (mIsMobileAdsInitializeCalled.getAndSet(true)) {
            logWarning("already initialized!");
            return;
        }

        // Initialize the Google Mobile Ads SDK on a background thread.
        new Thread(() -> {
            try
            {
                // Done before MobileAds.initialize; it stores the app package name in this static
                // field of the MBridgeConstans mediation library.
                MBridgeConstans.DEVELOPER_CUSTOM_PACKAGE = mAppContext.getPackageName();
                InitializationConfig initializationConfig = 
                    new InitializationConfig.Builder("ca-app-pub-0000000000000000~0000000000").build();
                // The completion lambda logs each adapter's status and then fills the maps; this
                // is the only place where holders are created.
                MobileAds.initialize(mAppContext, initializationConfig, initializationStatus -> {
                    logDebug("onInitializationComplete()");
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    for (String adapterClass : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapterClass);
                        logDebug(
                                String.format(
                                        "Adapter name: %s, Description: %s, Latency: %d",
                                        adapterClass, status.getDescription(), status.getLatency()));
                    }

                    // Each listed id gets its own holder; any id not listed here is reported as a
                    // failure by the preload and show methods.
                    mInterstitial.put("ca-app-pub-0000000000000000/0000000001", new VuInterstitial());
                    mRewarded.put("ca-app-pub-0000000000000000/0000000002", new VuRewarded());
                    mRewarded.put("ca-app-pub-0000000000000000/0000000003", new VuRewarded());
                    mRewarded.put("ca-app-pub-0000000000000000/0000000004", new VuRewarded());
                });
            }
            catch(Exception e) {
                // Exceptions thrown while starting initialization are printed and swallowed, and
                // the flag stays set.
                e.printStackTrace();
            }
        })
        .start();
    }

    /**
     * An unknown id, or any call before initialization completes, reports preload failure at once
     * so native code is not left waiting.
     */
    public void preloadInterstitialAd(String adUnit) {
        logDebug("preloadInterstitialAd(" + adUnit + ")");

        if (mInterstitial.containsKey(adUnit)) {
            mInterstitial.get(adUnit).preloadAd(adUnit);
        }
        else {
            nativeOnPreloadFinished(false);
        }
    }

    /**
     * For an unknown id, native code gets the completion callback and carries on as if an ad had
     * been closed.
     */
    public void showInterstitialAd(String adUnit) {
        logDebug("showInterstitialAd(" + adUnit + ")");

        if (mInterstitial.containsKey(adUnit)) {
            mInterstitial.get(adUnit).showAd();
        }
        else {
            nativeOnInterstitialCompleted();
        }
    }    

    /**
     * Interstitial and rewarded preloads share nativeOnPreloadFinished, which carries no id, so
     * native code must track which preload is outstanding.
     */
    public void preloadRewardedAd(String adUnit) {
        logDebug("preloadRewardedAd(" + adUnit + ")");

        if (mRewarded.containsKey(adUnit)) {
            mRewarded.get(adUnit).preloadAd(adUnit);
        }
        else {
            nativeOnPreloadFinished(false);
        }
    }

    /**
     * An unknown id reports the reward as unavailable, which native code receives separately from
     * declined.
     */
    public void showRewardedAd(String adUnit) {
        logDebug("showRewarded(" + adUnit + ")");

        if (mRewarded.containsKey(adUnit)) {
            mRewarded.get(adUnit).showAd();
        }
        else {
            nativeOnRewardUnavailable();
        }
    }
    
    /**
     * Holds at most one loaded ad; mAd is non-null from a successful load until the ad is
     * dismissed or fails to show.
     */
    private class VuInterstitial {

        /**
         * mAdSource holds the name of the mediation source that filled the ad, or "unknown", and
         * mAdUnit holds the id; both are read when a paid event is logged.
         */
        private String mAdSource = null;
        private String mAdUnit = null;
        public InterstitialAd mAd = null;

        /**
         * Each call starts a new load, and a success replaces mAd. The outcome is reported through
         * nativeOnPreloadFinished, either at once when there is no context or later from the load
         * callback. An exception thrown while building or starting the load is only printed, and
         * nothing is reported.
         */
        public void preloadAd(String adUnit) {
            mAdUnit = adUnit;

            if (mAppContext == null) {
                nativeOnPreloadFinished(false);
                return;
            }

            try {
                AdLoadCallback<InterstitialAd> loadCallback =
                        new AdLoadCallback<InterstitialAd>() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                logDebug("InterstitialAd.onAdLoaded()");

                                VuInterstitial.this.mAd = ad;
                                ResponseInfo responseInfo = VuInterstitial.this.mAd.getResponseInfo();
                                AdSourceResponseInfo adSourceResponseInfo = (responseInfo != null) ? responseInfo.getLoadedAdSourceResponseInfo() : null;
                                // When the response info or the loaded source is missing,
                                // "unknown" is stored so that paid events always carry a source
                                // string.
                                VuInterstitial.this.mAdSource = (adSourceResponseInfo != null) ? adSourceResponseInfo.getName() : "unknown";
                                
                                nativeOnPreloadFinished(true);
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                logDebug("InterstitialAd.onAdFailedToLoad()");
                                logDebug(loadAdError.getMessage());

                                // Cleared so that showAd reports completion instead of showing an
                                // earlier ad.
                                VuInterstitial.this.mAd = null;
                                nativeOnPreloadFinished(false);
                            }
                        };

                AdRequest adRequest = new AdRequest.Builder(adUnit).build();
                InterstitialAd.load(adRequest, loadCallback);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Every normal path ends in exactly one nativeOnInterstitialCompleted: at once when there
         * is no activity or no loaded ad, otherwise from the dismiss or failed-to-show callback,
         * or when the show throws.
         */
        public void showAd() {
            Activity activity = mActivityRef.get();
            if (activity == null || mAppContext == null) {
                nativeOnInterstitialCompleted();
                return;
            }

            if (VuInterstitial.this.mAd != null) {
                // Callback setup and show run on the UI thread, and this method returns before the
                // ad appears.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // A new event callback is set before each show, so the events refer to
                            // this holder's current fields.
                            mAd.setAdEventCallback(new InterstitialAdEventCallback() {
                                
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    logDebug("InterstitialAd.onAdDismissedFullScreenContent()");

                                    nativeOnInterstitialCompleted();
                                    // Clearing after dismissal means each loaded ad is shown at
                                    // most once; preloadAd must succeed again before the next
                                    // show.
                                    VuInterstitial.this.mAd = null;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull FullScreenContentError fullScreenContentError) {
                                    logDebug("InterstitialAd.onAdFailedToShowFullScreenContent()");
                                    logDebug(fullScreenContentError.getMessage());

                                    nativeOnInterstitialCompleted();
                                    VuInterstitial.this.mAd = null;
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    logDebug("InterstitialAd.onAdShowedFullScreenContent()");
                                }

                                @Override
                                public void onAdPaid(@NonNull AdValue adValue) {
                                    // If the paid event arrives after mAd was cleared, null
                                    // response info is passed and logPaidEvent leaves out the
                                    // response fields.
                                    logPaidEvent("AdMob", mAdSource, "Interstitial", mAdUnit,
                                            (mAd != null) ? mAd.getResponseInfo() : null, adValue);
                                }
                            });

                            // Immersive mode is requested only on Android 10 (API 29) and later.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                mAd.setImmersiveMode(true);
                            }

                            VuInterstitial.this.mAd.show(activity);
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                            nativeOnInterstitialCompleted();
                        }
                    }
                });

            } else {
                nativeOnInterstitialCompleted();
            }
        }
    }

    /**
     * Follows the same load and show lifecycle as VuInterstitial. In addition, mEarnedReward
     * records whether the reward listener fired during the current show.
     */
    private class VuRewarded {

        private String mAdSource;
        private String mAdUnit;
        public RewardedAd mAd = null;
        public boolean mEarnedReward = false;

        /**
         * Same flow as VuInterstitial.preloadAd, with the rewarded loader.
         */
        public void preloadAd(String adUnit) {
            mAdUnit = adUnit;

            if (mAppContext == null) {
                nativeOnPreloadFinished(false);
                return;
            }

            try {
                AdLoadCallback<RewardedAd> loadCallback =
                        new AdLoadCallback<RewardedAd>() {
                            @Override
                            public void onAdLoaded(@NonNull RewardedAd ad) {
                                logDebug("RewardedAd.onAdLoaded()");

                                VuRewarded.this.mAd = ad;
                                ResponseInfo responseInfo = VuRewarded.this.mAd.getResponseInfo();
                                AdSourceResponseInfo adSourceResponseInfo = (responseInfo != null) ? responseInfo.getLoadedAdSourceResponseInfo() : null;
                                VuRewarded.this.mAdSource = (adSourceResponseInfo != null) ? adSourceResponseInfo.getName() : "unknown";
                                
                                nativeOnPreloadFinished(true);
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                logDebug("RewardedAd.onAdFailedToLoad()");
                                logDebug(loadAdError.getMessage());

                                VuRewarded.this.mAd = null;
                                nativeOnPreloadFinished(false);
                            }
                        };

                AdRequest adRequest = new AdRequest.Builder(adUnit).build();
                RewardedAd.load(adRequest, loadCallback);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Each show ends in one of granted, declined or unavailable: unavailable at once when
         * there is no activity or ad or when the show throws, otherwise from the event callbacks.
         */
        public void showAd() {
            Activity activity = mActivityRef.get();
            if (activity == null || mAppContext == null) {
                nativeOnRewardUnavailable();
                return;
            }

            if (VuRewarded.this.mAd != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            mAd.setAdEventCallback(new RewardedAdEventCallback() {
                                
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    logDebug("RewardedAd.onAdDismissedFullScreenContent()");
                                    
                                    VuRewarded.this.mAd = null;

                                    // The flag is read 50 ms later on the main looper instead of
                                    // inside the dismiss callback, so anything already queued on
                                    // the main thread, such as a reward notification, runs before
                                    // the decision.
                                    new Handler(Looper.getMainLooper()).postDelayed(
                                            new Runnable() {
                                                public void run() {
                                                    // Example: the user watches far enough for the
                                                    // listener to set true, so the reward is granted;
                                                    // the user closes the ad early, so the flag keeps
                                                    // the false set before show and the reward is
                                                    // declined.
                                                    if (VuRewarded.this.mEarnedReward) {
                                                        logDebug("RewardedAd.nativeOnRewardGranted()");
                                                        nativeOnRewardGranted();
                                                    } else {
                                                        logDebug("RewardedAd.nativeOnRewardDeclined()");
                                                        nativeOnRewardDeclined();
                                                    }
                                                }
                                            },
                                            50);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull FullScreenContentError fullScreenContentError) {
                                    logDebug("RewardedAd.onAdFailedToShowFullScreenContent()");
                                    logDebug(fullScreenContentError.getMessage());

                                    // A failure to show counts as unavailable, not declined, so
                                    // native code can tell it apart from the user skipping the ad.
                                    nativeOnRewardUnavailable();
                                    VuRewarded.this.mAd = null;
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    logDebug("RewardedAd.onAdShowedFullScreenContent()");
                                }

                                @Override
                                public void onAdPaid(@NonNull AdValue adValue) {
                                    logPaidEvent("AdMob", mAdSource, "Rewarded", mAdUnit,
                                            (mAd != null) ? mAd.getResponseInfo() : null, adValue);
                                }
                            });
                            
                            // Reset before each show so that a reward earned from an earlier ad
                            // cannot count for this one.
                            mEarnedReward = false;

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                mAd.setImmersiveMode(true);
                            }

                            VuRewarded.this.mAd.show(activity, new OnUserEarnedRewardListener() {
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    logDebug("RewardedAd.onUserEarnedReward()");
                                    // Only records the reward; native code is told after
                                    // dismissal, through the delayed check.
                                    mEarnedReward = true;
                                }
                            });
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                            nativeOnRewardUnavailable();
                        }
                    }
                });

            } else {
                nativeOnRewardUnavailable();
            }
        }
    }


    /**
     * Sends one paid impression to three places in order: a Firebase event, a JSON payload to
     * VuTenjinHelper, and native code. A JSONException skips only the second one.
     */
    private void logPaidEvent(String adPlatform, String adSource, String adFormat, String adUnitName, ResponseInfo responseInfo, @NonNull AdValue adValue) {
        String currencyCode = adValue.getCurrencyCode();
        // The SDK reports value in micros; for example, 2500 micros becomes 0.0025 currency units.
        double value = adValue.getValueMicros() * 1e-6;

        Bundle params = new Bundle();
        params.putString("ad_platform", adPlatform);
        params.putString("ad_source", adSource);
        params.putString("ad_format", adFormat);
        params.putString("ad_unit_name", adUnitName);
        params.putString(FirebaseAnalytics.Param.CURRENCY, currencyCode);
        params.putDouble(FirebaseAnalytics.Param.VALUE, value);
        VuAnalyticsHelper.getInstance().getFirebaseAnalytics().logEvent("custom_ad_impression", params);
        
        // Fire Tenjin ad impression event with Google AdMob metadata
        try {
            JSONObject metadata = new JSONObject();
            metadata.put("ad_unit_id", adUnitName);
            metadata.put("currency_code", currencyCode);
            // The raw micros go here, not the converted value used by the other two places.
            metadata.put("value_micros", adValue.getValueMicros());
            metadata.put("precision_type", adValue.getPrecisionType());
            // The response id and adapter class are added only when response info exists; after
            // dismissal it may be null.
            if (responseInfo != null) {
                metadata.put("response_id", responseInfo.getResponseId());
                AdSourceResponseInfo adSourceInfo = responseInfo.getLoadedAdSourceResponseInfo();
                if (adSourceInfo != null) {
                    metadata.put("mediation_adapter_class_name", adSourceInfo.getAdapterClassName());
                }
            }
            VuTenjinHelper.getInstance().eventAdImpressionAdMob(metadata);
        } catch (JSONException e) {
            logWarning("Tenjin ad impression event failed: " + e.getMessage());
        }
        
        // Native code receives the converted value and the same labels as the Firebase event.
        nativeLogPaidEvent(adPlatform, adSource, adFormat, adUnitName, currencyCode, value);
    }

    /**
     * All are implemented in native code and none carries an ad-unit id, so native code must match
     * results to requests itself.
     */
    public static native void nativeOnPreloadFinished(boolean success);
    public static native void nativeOnInterstitialCompleted();    
    public static native void nativeOnRewardGranted();
    public static native void nativeOnRewardDeclined();
    public static native void nativeOnRewardUnavailable();
    public static native void nativeLogPaidEvent(String adPlatform, String adSource, String adFormat, String adUnitName, String currencyCode, double value);    
}
