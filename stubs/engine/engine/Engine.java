/*
 * Stand-in for the game's native engine (C++, loaded by SDL; not here): the engine's side of every
 * native method of the Java layer, as Robolectric shadows. Each call is recorded as
 * "Class.method(arguments)" for tests and the start to read, and logged under "Engine". The two
 * that return a value answer as an engine without a catalogue or key would.
 */
package engine;

import android.util.Log;

import com.garlatec.VuAdHelper;
import com.garlatec.VuAgeHelper;
import com.garlatec.VuBillingHelper;
import com.garlatec.VuExpansionFileHelper;
import com.garlatec.VuGameServicesHelper;
import com.garlatec.VuSysHelper;
import com.garlatec.cobalt.MainActivity;
import com.garlatec.cobalt.googleplay.Application;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public final class Engine {
    private static final List<String> sCalls = new ArrayList<>();

    private Engine() {
    }

    static void call(String method, Object... args) {
        String call = method + "(" + Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(", ")) + ")";
        synchronized (sCalls) {
            sCalls.add(call);
        }
        Log.i("Engine", call);
    }

    /** The calls so far, oldest first. */
    public static List<String> calls() {
        synchronized (sCalls) {
            return new ArrayList<>(sCalls);
        }
    }

    public static void clear() {
        synchronized (sCalls) {
            sCalls.clear();
        }
    }

    @Implements(MainActivity.class)
    public static class ShadowMainActivity extends ShadowActivity {
        @Implementation protected static void nativeSetCmdLine(String cmdLine) { call("MainActivity.nativeSetCmdLine", cmdLine); }
        @Implementation protected static void nativeOnBackPressed() { call("MainActivity.nativeOnBackPressed"); }
        @Implementation protected static void nativeOnAudioFocusChange(boolean in) { call("MainActivity.nativeOnAudioFocusChange", in); }
    }

    @Implements(com.garlatec.cobalt.googleplay.MainActivity.class)
    public static class ShadowGooglePlayMainActivity extends ShadowMainActivity {
        @Implementation protected static void nativeSetCmdLine(String cmdLine) { call("googleplay.MainActivity.nativeSetCmdLine", cmdLine); }
    }

    @Implements(Application.class)
    public static class ShadowGooglePlayApplication extends ShadowMainActivity {
        @Implementation protected static void nativeSetCmdLine(String cmdLine) { call("googleplay.Application.nativeSetCmdLine", cmdLine); }
    }

    @Implements(VuSysHelper.class)
    public static class ShadowVuSysHelper {
        @Implementation protected static void nativeSetSafeInsets(int left, int right, int top, int bottom) { call("VuSysHelper.nativeSetSafeInsets", left, right, top, bottom); }
    }

    @Implements(VuAgeHelper.class)
    public static class ShadowVuAgeHelper {
        @Implementation protected static void nativeOnAgeSignalUnderAge() { call("VuAgeHelper.nativeOnAgeSignalUnderAge"); }
        @Implementation protected static void nativeOnAgeSignalNotUnderAge() { call("VuAgeHelper.nativeOnAgeSignalNotUnderAge"); }
        @Implementation protected static void nativeOnAgeSignalUnknown() { call("VuAgeHelper.nativeOnAgeSignalUnknown"); }
    }

    @Implements(VuAdHelper.class)
    public static class ShadowVuAdHelper {
        @Implementation protected static void nativeOnPreloadFinished(boolean success) { call("VuAdHelper.nativeOnPreloadFinished", success); }
        @Implementation protected static void nativeOnInterstitialCompleted() { call("VuAdHelper.nativeOnInterstitialCompleted"); }
        @Implementation protected static void nativeOnRewardGranted() { call("VuAdHelper.nativeOnRewardGranted"); }
        @Implementation protected static void nativeOnRewardDeclined() { call("VuAdHelper.nativeOnRewardDeclined"); }
        @Implementation protected static void nativeOnRewardUnavailable() { call("VuAdHelper.nativeOnRewardUnavailable"); }
        @Implementation protected static void nativeLogPaidEvent(String platform, String source, String format, String unit, String currency, double value) {
            call("VuAdHelper.nativeLogPaidEvent", platform, source, format, unit, currency, value);
        }
    }

    @Implements(VuBillingHelper.class)
    public static class ShadowVuBillingHelper {
        /** Without the game's catalogue, no product is known to be consumable. */
        @Implementation protected static boolean isConsumable(String productId) { call("VuBillingHelper.isConsumable", productId); return false; }
        @Implementation protected static void setItemPrice(String productId, String price, String currency, double value) { call("VuBillingHelper.setItemPrice", productId, price, currency, value); }
        @Implementation protected static void addOwnedItem(String productId) { call("VuBillingHelper.addOwnedItem", productId); }
        @Implementation protected static void setTransactionId(String orderId) { call("VuBillingHelper.setTransactionId", orderId); }
        @Implementation protected static void verifyPurchase(String productId, String receipt, String signature, String token) { call("VuBillingHelper.verifyPurchase", productId, receipt, signature, token); }
        /** The engine holds no key here. */
        @Implementation protected static String getPublicKey() { call("VuBillingHelper.getPublicKey"); return null; }
        @Implementation protected static void showMessage(String key) { call("VuBillingHelper.showMessage", key); }
        @Implementation protected static void finishPurchaseFlow(String responseCode) { call("VuBillingHelper.finishPurchaseFlow", responseCode); }
    }

    @Implements(VuExpansionFileHelper.class)
    public static class ShadowVuExpansionFileHelper {
        /** The engine holds no key here. */
        @Implementation protected static String getPublicKey() { call("VuExpansionFileHelper.getPublicKey"); return null; }
        @Implementation protected static void onDownloadProgress(long progress, long max) { call("VuExpansionFileHelper.onDownloadProgress", progress, max); }
        @Implementation protected static void onDownloadResult(String error) { call("VuExpansionFileHelper.onDownloadResult", error); }
    }

    @Implements(VuGameServicesHelper.class)
    public static class ShadowVuGameServicesHelper {
        @Implementation protected static void nativeAddFriend(String playerId, String displayName) { call("VuGameServicesHelper.nativeAddFriend", playerId, displayName); }
        @Implementation protected static void nativeOnAccountChange() { call("VuGameServicesHelper.nativeOnAccountChange"); }
        @Implementation protected static void nativeOnServerToken(String serverToken) { call("VuGameServicesHelper.nativeOnServerToken", serverToken); }
        @Implementation protected static void nativeOnSignInFailure() { call("VuGameServicesHelper.nativeOnSignInFailure"); }
        @Implementation protected static void nativeOnSignInSuccess(String playerId, String displayName) { call("VuGameServicesHelper.nativeOnSignInSuccess", playerId, displayName); }
    }
}
