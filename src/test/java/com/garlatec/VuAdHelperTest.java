/*
 * Tests the ad helper inside a MainActivity launched through Host. It covers consent and its
 * device gates, starting the ads SDK, interstitial and rewarded flows, and how a paid impression
 * is forwarded. Every outcome is read from two places: the ordered native callbacks in
 * Engine.calls() and the logs under each SDK's tag. The system properties "ads.closeEarly" and
 * "ads.valueMicros" shape how a shown ad behaves. They and the 64-bit flag are reset after each
 * test because they would otherwise carry over in the shared JVM.
 */
package com.garlatec;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.garlatec.cobalt.MainActivity;

import engine.Engine;
import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVMRuntime;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VuAdHelperTest {
    /**
     * These ad unit ids are the ones the helper keeps holders for, as the key sets checked in the
     * consent test show.
     */
    private static final String INTERSTITIAL = "ca-app-pub-0000000000000000/0000000001";
    private static final String REWARDED = "ca-app-pub-0000000000000000/0000000002";

    /**
     * JUnit builds a new test instance for each test method, so every test launches the activity
     * in a freshly started process.
     */
    private final MainActivity activity = Host.launch(MainActivity.class, null).get();
    /**
     * This must come after the launch: Host.start replaces each helper's smInstance, so an earlier
     * getInstance would return the previous process's helper.
     */
    private final VuAdHelper ads = VuAdHelper.getInstance();

    @After
    public void restoreDevice() {
        // System properties outlive the test; left set, a closed-early or priced ad would leak
        // into the next test.
        System.clearProperty("ads.closeEarly");
        System.clearProperty("ads.valueMicros");
        ShadowVMRuntime.setIs64Bit(true);
    }

    /**
     * Gets the SDK into its started state the way consent does, then clears the engine so each
     * test sees only the calls its own steps cause. The idle runs whatever the SDK start posted to
     * the main thread.
     */
    private void startAds() {
        ads.showConsentForm(false);
        Host.awaitLog("MobileAds", "initialize");
        shadowOf(Looper.getMainLooper()).idle();
        Engine.clear();
    }

    /** The ad outcomes the engine heard, without the paid events. */
    private static List<String> outcomes() {
        // Paid events come alongside impressions, as the paid-impression test shows, so they are
        // dropped here to keep the outcome lists about completion and reward alone.
        return Engine.calls().stream().filter(call -> !call.startsWith("VuAdHelper.nativeLogPaidEvent")).collect(Collectors.toList());
    }

    @Test
    public void consentStartsTheAdsSdkOnceWithHoldersForTheListedIds() {
        // Passing true asks for an under-age-of-consent tag, which shows in the UMP log. The
        // second call, with false, must not start the SDK again: only one MobileAds log may exist.
        ads.showConsentForm(true);
        assertTrue(logged("UMP", "consent info update, tagForUnderAgeOfConsent=true"));
        Host.awaitLog("MobileAds", "initialize");
        shadowOf(Looper.getMainLooper()).idle();
        ads.showConsentForm(false);

        // Holders are keyed by ad unit id: one interstitial and three rewarded ones.
        assertEquals(Set.of(INTERSTITIAL), ((Map<?, ?>) ReflectionHelpers.getField(ads, "mInterstitial")).keySet());
        assertEquals(Set.of(REWARDED, "ca-app-pub-0000000000000000/0000000003", "ca-app-pub-0000000000000000/0000000004"),
                ((Map<?, ?>) ReflectionHelpers.getField(ads, "mRewarded")).keySet());
        assertEquals(1, ShadowLog.getLogsForTag("MobileAds").size());
        assertEquals(3, ShadowLog.getLogsForTag("Ad").stream().filter(log -> log.msg.endsWith("already initialized!")).count());
    }

    @Test
    public void consentAndPrivacyOptionsFollowTheirGates() {
        // The default device is 64-bit, not low on RAM and not a TV, so ads are possible.
        assertTrue(ads.areAdsPossible());
        ads.showConsentForm(false);
        assertFalse(ads.canShowPrivacyOptions());
        // Privacy options are not required here, so asking for them only logs a warning with code
        // 3.
        ads.showPrivacyOptions();
        assertTrue(logged("Ad", "Ad helper warning: 3: Privacy options form is not required."));
        ads.resetConsent();
        assertTrue(logged("UMP", "consent reset"));

        // Each gate alone blocks ads: first a 32-bit runtime, then, with 64-bit restored, a
        // low-RAM device.
        ShadowVMRuntime.setIs64Bit(false);
        assertFalse(ads.areAdsPossible());
        ShadowVMRuntime.setIs64Bit(true);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setIsLowRamDevice(true);
        assertFalse(ads.areAdsPossible());
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        // Clearing the logs first lets the empty UMP check prove that, on a TV, neither consent
        // nor reset reaches the consent SDK.
        ShadowLog.clear();
        ads.showConsentForm(false);
        ads.resetConsent();
        assertTrue(logged("Ad", "Ad helper warning: Skipping ad subsystem (TV form factor)"));
        assertTrue(ShadowLog.getLogsForTag("UMP").isEmpty());
    }

    @Test
    public void interstitialPreloadsThenCompletesOnceAndIsShownOnlyOnce() {
        // Before the SDK starts, a preload reports false, yet showing still reports a completed
        // interstitial.
        ads.preloadInterstitialAd(INTERSTITIAL);
        ads.showInterstitialAd(INTERSTITIAL);
        assertEquals(List.of("VuAdHelper.nativeOnPreloadFinished(false)", "VuAdHelper.nativeOnInterstitialCompleted()"), Engine.calls());

        startAds();
        ads.preloadInterstitialAd(INTERSTITIAL);
        ads.showInterstitialAd(INTERSTITIAL);
        // A second show of the same id still reports completion. The single "loaded" log shows
        // that no new ad was loaded for it; an unknown id fails its preload and still completes.
        ads.showInterstitialAd(INTERSTITIAL);
        ads.preloadInterstitialAd("unknown");
        ads.showInterstitialAd("unknown");
        assertEquals(List.of("VuAdHelper.nativeOnPreloadFinished(true)", "VuAdHelper.nativeOnInterstitialCompleted()",
                "VuAdHelper.nativeOnInterstitialCompleted()", "VuAdHelper.nativeOnPreloadFinished(false)",
                "VuAdHelper.nativeOnInterstitialCompleted()"), outcomes());
        assertEquals(1, ShadowLog.getLogsForTag("MobileAds").stream().filter(log -> log.msg.startsWith("loaded")).count());
    }

    /**
     * Advancing the main clock by 50 ms lets the shown rewarded ad deliver its reward or close
     * events.
     */
    private void watchRewarded() {
        ads.preloadRewardedAd(REWARDED);
        ads.showRewardedAd(REWARDED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void rewardedEndsGrantedDeclinedOrUnavailable() {
        startAds();
        watchRewarded();
        // With closeEarly the ad closes before its reward, so this round ends declined. The next
        // show has no preloaded ad and ends unavailable, as does an unknown id. After finish(),
        // even a preloaded ad is unavailable.
        System.setProperty("ads.closeEarly", "true");
        watchRewarded();
        ads.showRewardedAd(REWARDED);
        ads.showRewardedAd("unknown");
        ads.preloadRewardedAd(REWARDED);
        activity.finish();
        ads.showRewardedAd(REWARDED);
        assertEquals(List.of("VuAdHelper.nativeOnPreloadFinished(true)", "VuAdHelper.nativeOnRewardGranted()",
                "VuAdHelper.nativeOnPreloadFinished(true)", "VuAdHelper.nativeOnRewardDeclined()",
                "VuAdHelper.nativeOnRewardUnavailable()", "VuAdHelper.nativeOnRewardUnavailable()",
                "VuAdHelper.nativeOnPreloadFinished(true)", "VuAdHelper.nativeOnRewardUnavailable()"), outcomes());
    }

    @Test
    public void paidImpressionReachesFirebaseTenjinAndTheEngine() {
        // 2500 micros become 2500 / 1,000,000 = 0.0025 USD for the engine and for the analytics
        // event, while the attribution log keeps the raw 2500. The await calls run the main thread
        // because these reports arrive asynchronously.
        System.setProperty("ads.valueMicros", "2500");
        startAds();
        watchRewarded();

        assertEquals("VuAdHelper.nativeLogPaidEvent(AdMob, Stand-in, Rewarded, " + REWARDED + ", USD, 0.0025)",
                Host.awaitCall("VuAdHelper.nativeLogPaidEvent"));
        String tenjin = Host.awaitLog("TenjinSDK", "ad_impression admob");
        assertTrue(tenjin, tenjin.contains("\"value_micros\":2500") && tenjin.contains("\"response_id\":")
                && tenjin.contains("\"mediation_adapter_class_name\":\"com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAd\""));
        String event = Host.awaitLog("FA", "Logging event: origin=app,name=custom_ad_impression,");
        assertTrue(event, event.contains("ad_format=Rewarded") && event.contains("ad_platform=AdMob") && event.contains("ad_source=Stand-in")
                && event.contains("ad_unit_name=" + REWARDED) && event.contains("currency=USD") && event.contains("value=0.0025"));
    }

    /**
     * Matches a message by prefix under a tag. It is package-visible because the other helper
     * tests in this package use it as well.
     */
    static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith(text));
    }
}
