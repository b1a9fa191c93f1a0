/*
 * Tests Play Games sign-in, friends, server tokens, events and achievements. Three system
 * properties decide the signed-in state. "playgames.player" holds "id:name", "playgames.friends"
 * holds comma-separated "id:name" pairs, and "playgames.friendsConsent" says whether friends may
 * be read. All three are cleared after each test so no sign-in carries over.
 */
package com.garlatec;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.garlatec.cobalt.MainActivity;

import engine.Engine;
import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VuGameServicesHelperTest {
    private final MainActivity activity = Host.launch(MainActivity.class, null).get();
    private final VuGameServicesHelper games = VuGameServicesHelper.getInstance();

    @After
    public void signOut() {
        System.clearProperty("playgames.player");
        System.clearProperty("playgames.friends");
        System.clearProperty("playgames.friendsConsent");
    }

    /**
     * Waits for the success callback, then idles the main thread so the friend loading that
     * follows sign-in also reaches the engine.
     */
    private void signIn(String player, String friends) {
        System.setProperty("playgames.player", player);
        System.setProperty("playgames.friends", friends);
        games.startSignIn();
        Host.awaitCall("VuGameServicesHelper.nativeOnSignInSuccess");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signInWithAGivenPlayerReachesSuccessAndItsFriends() {
        // "f1:Bob, f2:Cy" yields two friends in order, with the space after the comma dropped.
        signIn("p1:Ann", "f1:Bob, f2:Cy");
        assertEquals(List.of("VuGameServicesHelper.nativeOnSignInSuccess(p1, Ann)", "VuGameServicesHelper.nativeAddFriend(f1, Bob)",
                "VuGameServicesHelper.nativeAddFriend(f2, Cy)"), Engine.calls());
    }

    @Test
    public void withoutAPlayerSignInFailsAndTheTokenIsEmpty() {
        // With no player set, sign-in fails and the server token comes back empty.
        games.startSignIn();
        games.createServerToken();
        Host.awaitCall("VuGameServicesHelper.nativeOnServerToken");
        assertEquals(List.of("VuGameServicesHelper.nativeOnSignInFailure()", "VuGameServicesHelper.nativeOnServerToken()"), Engine.calls());

        signIn("p1:Ann", "");
        games.createServerToken();
        // Once signed in, the token starts with the player id and a slash and runs past 40
        // characters.
        assertTrue(Host.awaitCall("VuGameServicesHelper.nativeOnServerToken(p1/").length() > 40);
    }

    @Test
    public void friendsNeedingConsentOpenItsScreenAndAnOkLoadsThemAgain() {
        // Without consent, sign-in still succeeds, but instead of adding friends the helper opens
        // the consent screen with request code 1001.
        System.setProperty("playgames.friendsConsent", "false");
        signIn("p1:Ann", "f1:Bob");
        ShadowActivity.IntentSenderRequest consent = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(1001, consent.requestCode);
        assertEquals(List.of("VuGameServicesHelper.nativeOnSignInSuccess(p1, Ann)"), Engine.calls());

        System.setProperty("playgames.friendsConsent", "true");
        // The canceled result adds nothing, and the OK result reloads the friends once. That
        // leaves the sign-in success and one friend, which makes two calls.
        activity.onActivityResult(1001, Activity.RESULT_CANCELED, null);
        activity.onActivityResult(1001, Activity.RESULT_OK, null);
        Host.awaitCall("VuGameServicesHelper.nativeAddFriend(f1, Bob)");
        assertEquals(2, Engine.calls().size());
    }

    @Test
    public void signingOutWhilePausedIsAnAccountChange() {
        signIn("p1:Ann", "");
        // Clearing the player while the game is paused looks like a sign-out. The next onResume
        // reports it as an account change.
        System.clearProperty("playgames.player");
        games.onResume();
        Host.awaitCall("VuGameServicesHelper.nativeOnAccountChange()");
    }

    @Test
    public void eventsAreRecordedOnlyForASignedInPlayer() {
        // Without a signed-in player, neither recording nor uploading is logged.
        games.recordStarsEarned(3);
        games.requestEventsUpload();
        assertFalse(VuAdHelperTest.logged("PlayGames", "recordEvent") || VuAdHelperTest.logged("PlayGames", "requestEventsUpload"));

        signIn("p1:Ann", "");
        games.recordRaceCompleted(1, 2.5, 3.0, 4.0, 5, 6, 7, 8, 9, 10);
        assertTrue(VuAdHelperTest.logged("PlayGames", "recordEvent raceCompleted {place=1, distanceKm=2.5, maxDriftMeters=3.0, maxJumpMeters=4.0,"
                + " perfectDrifts=5, blitzCoins=6, boostStartSuccess=7, bubblesSingle=8, bubblesFast=9, bubblesDouble=10}"));
        games.recordProgressUpdate(40);
        games.recordStarsEarned(3);
        assertTrue(VuAdHelperTest.logged("PlayGames", "recordEvent progressUpdate {currentProgress=40}"));
        assertTrue(VuAdHelperTest.logged("PlayGames", "recordEvent starsEarned {stars=3}"));
        // Each recorded event is followed by an upload of that single event: three records give
        // three "1 event(s)" lines. The explicit upload then finds none left.
        assertEquals(3, org.robolectric.shadows.ShadowLog.getLogsForTag("PlayGames").stream().filter(l -> l.msg.equals("requestEventsUpload 1 event(s)")).count());
        games.requestEventsUpload();
        assertTrue(VuAdHelperTest.logged("PlayGames", "requestEventsUpload 0 event(s)"));
    }

    @Test
    public void achievementsScreenOpensAndUnlocksAreSent() {
        // The achievements screen is started through the main thread, hence the idle before
        // reading the started intent with request code 9003.
        games.showAchievements();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", screen.intent.getAction());
        assertEquals(9003, screen.requestCode);
        games.unlockAchievement("ach_first_win");
        assertTrue(VuAdHelperTest.logged("PlayGames", "unlock ach_first_win"));
    }
}
