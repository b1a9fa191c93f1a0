/*
 * Connects Google Play Games sign-in, friends, achievements and game-stats events to native code,
 * which learns every outcome through the native callbacks. onCreate must store the Activity before
 * any other call. ensureInitialized then initializes the SDK and sign-in client on first use. A
 * successful sign-in loads the current player into mPlayer, and that load in turn loads friends.
 * mPlayer gates event recording and the account check in onResume. Every result arrives later in a
 * Task listener, never as a return value.
 */
package com.garlatec;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.games.FriendsResolutionRequiredException;
import com.google.android.gms.games.GameStatsClient;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.playergameevent.PlayerGameEvent;

public class VuGameServicesHelper {
    private static final String LOGTAG = "GameServices";
    /**
     * These are request codes for activities started here. onActivityResult matches only
     * SHOW_SHARING_FRIENDS_CONSENT, and uses it to retry loading friends.
     */
    private static final int RC_ACHIEVEMENT_UI = 9003;
    private static final int SHOW_SHARING_FRIENDS_CONSENT = 1001;
    private static final String SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
    private static VuGameServicesHelper smInstance = new VuGameServicesHelper();
    private Activity mActivity = null;
    private GamesSignInClient mGamesSignInClient = null;
    private Player mPlayer = null;
    /**
     * ensureInitialized sets this once. onResume skips its check while this is false, because
     * mGamesSignInClient is still null then.
     */
    private boolean mInitialized = false;

    /**
     * Later calls return at once. createServerToken and startSignIn call this before they use
     * mGamesSignInClient. It needs mActivity from onCreate.
     */
    private void ensureInitialized() {
        if (mInitialized) {
            return;
        }
        PlayGamesSdk.initialize(mActivity);
        mGamesSignInClient = PlayGames.getGamesSignInClient(mActivity);
        mInitialized = true;
    }

    /**
     * Returns null unless an Activity is set and a player has signed in, so stats are recorded
     * only for a signed-in player. Any exception during setup is logged and also gives null, so
     * callers simply skip.
     */
    private GameStatsClient gameStatsClientOrNull() {
        if (mActivity == null || mPlayer == null) {
            return null;
        }
        try {
            ensureInitialized();
            return PlayGames.getGameStatsClient(mActivity);
        } catch (Exception e) {
            Log.w(LOGTAG, "GameStatsClient unavailable", e);
            return null;
        }
    }

    public static VuGameServicesHelper getInstance() { return smInstance; }

    public static native void nativeAddFriend(String playerId, String displayName);
    public static native void nativeOnAccountChange();
    public static native void nativeOnServerToken(String serverToken);
    public static native void nativeOnSignInFailure();
    public static native void nativeOnSignInSuccess(String playerId, String displayName);

    private void onSignInFailure() {
        nativeOnSignInFailure();
    }

    /**
     * Fetches the current player after authentication. On success it stores the player in mPlayer
     * before notifying native code, then loads friends. A failed fetch is reported as a sign-in
     * failure.
     */
    private void onSignInSuccess() {
        PlayGames.getPlayersClient(mActivity).getCurrentPlayer().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                mPlayer = task.getResult();
                nativeOnSignInSuccess(mPlayer.getPlayerId(), mPlayer.getDisplayName());
                loadFriends();
            } else {
                onSignInFailure();
            }
        });
    }

    /**
     * Records the event and requests an upload right away. With no client the event is dropped
     * silently, and failures are logged rather than thrown.
     */
    private void recordAndUpload(PlayerGameEvent event) {
        GameStatsClient client = gameStatsClientOrNull();
        if (client == null) {
            return;
        }
        try {
            client.recordEvent(event);
            client.requestEventsUpload();
        } catch (Exception e) {
            Log.w(LOGTAG, "recordEvent failed", e);
        }
    }

    /**
     * Calls nativeOnServerToken once per request. It passes an empty string when the request
     * fails, so native code sees an empty token instead of no callback.
     */
    public void createServerToken() {
        ensureInitialized();
        mGamesSignInClient.requestServerSideAccess(SERVER_CLIENT_ID, false)
            .addOnCompleteListener(task -> {
                String serverAuthCode = "";
                if (task.isSuccessful()) {
                    serverAuthCode = task.getResult();
                }
                nativeOnServerToken(serverAuthCode);
            });
    }

    /**
     * Loads up to 100 friends without forcing a reload and passes each one to native code. The
     * buffer is released in finally even if a native call throws.
     */
    public void loadFriends() {
        PlayGames.getPlayersClient(mActivity).loadFriends(100, false)
            .addOnSuccessListener(result -> {
                PlayerBuffer buffer = result.get();
                try {
                    for (int i = 0; i < buffer.getCount(); ++i) {
                        Player friend = buffer.get(i);
                        nativeAddFriend(friend.getPlayerId(), friend.getDisplayName());
                    }
                } finally {
                    buffer.release();
                }
            })
            .addOnFailureListener(exception -> {
                // When the player has not yet agreed to share friends, this launches the consent
                // screen. onActivityResult retries loadFriends if that screen returns RESULT_OK.
                // Any other failure is ignored.
                if (exception instanceof FriendsResolutionRequiredException) {
                    PendingIntent pi = ((FriendsResolutionRequiredException) exception).getResolution();
                    try {
                        mActivity.startIntentSenderForResult(pi.getIntentSender(), SHOW_SHARING_FRIENDS_CONSENT, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SHOW_SHARING_FRIENDS_CONSENT) {
            if (resultCode == Activity.RESULT_OK) {
                loadFriends();
            }
        }
    }

    public void onCreate(Activity activity) {
        mActivity = activity;
    }

    /**
     * Detects a sign-out or account switch while the app was paused. If the client is no longer
     * authenticated, or the current player ID differs from the stored one, it clears mPlayer and
     * calls nativeOnAccountChange. mPlayer is checked again inside each listener because it may
     * have been cleared while the task ran.
     */
    public void onResume() {
        if (mInitialized && mPlayer != null) {
            mGamesSignInClient.isAuthenticated().addOnCompleteListener(task -> {
                if (task.isSuccessful() && mPlayer != null) {
                    if (!task.getResult().isAuthenticated()) {
                        mPlayer = null;
                        nativeOnAccountChange();
                    } else {
                        PlayGames.getPlayersClient(mActivity).getCurrentPlayer().addOnCompleteListener(currentPlayerTask -> {
                            if (currentPlayerTask.isSuccessful() && mPlayer != null && !currentPlayerTask.getResult().getPlayerId().equals(mPlayer.getPlayerId())) {
                                mPlayer = null;
                                nativeOnAccountChange();
                            }
                        });
                    }
                }
            });
        }
    }

    public void recordProgressUpdate(int currentProgress) {
        recordAndUpload(new PlayerGameEvent.Builder("progressUpdate")
                .addProperty("currentProgress", currentProgress)
                .build());
    }

    /**
     * Builds one raceCompleted event with ten properties under the keys shown. Like the other
     * record methods, it is dropped unless a player is signed in.
     */
    public void recordRaceCompleted(int place, double distanceKm, double maxDriftMeters, double maxJumpMeters, int perfectDrifts, int blitzCoins, int boostStartSuccess, int bubblesSingle, int bubblesFast, int bubblesDouble) {
        recordAndUpload(new PlayerGameEvent.Builder("raceCompleted")
                .addProperty("place", place)
                .addProperty("distanceKm", distanceKm)
                .addProperty("maxDriftMeters", maxDriftMeters)
                .addProperty("maxJumpMeters", maxJumpMeters)
                .addProperty("perfectDrifts", perfectDrifts)
                .addProperty("blitzCoins", blitzCoins)
                .addProperty("boostStartSuccess", boostStartSuccess)
                .addProperty("bubblesSingle", bubblesSingle)
                .addProperty("bubblesFast", bubblesFast)
                .addProperty("bubblesDouble", bubblesDouble)
                .build());
    }

    public void recordStarsEarned(int starsEarned) {
        recordAndUpload(new PlayerGameEvent.Builder("starsEarned")
                .addProperty("stars", starsEarned)
                .build());
    }

    /**
     * Asks for an upload of events already recorded, without recording a new one. It follows the
     * same null-client and logging rules as recordAndUpload.
     */
    public void requestEventsUpload() {
        GameStatsClient client = gameStatsClientOrNull();
        if (client == null) {
            return;
        }
        try {
            client.requestEventsUpload();
        } catch (Exception e) {
            Log.w(LOGTAG, "requestEventsUpload failed", e);
        }
    }

    /**
     * Starts the achievements screen only if the intent loads. A failure is not reported to
     * anyone.
     */
    public void showAchievements() {
        PlayGames.getAchievementsClient(mActivity).getAchievementsIntent()
                .addOnSuccessListener(intent -> mActivity.startActivityForResult(intent, RC_ACHIEVEMENT_UI));
    }

    /**
     * Sign-in counts as a success only when the task completes and also reports the player as
     * authenticated. Any other outcome goes to onSignInFailure.
     */
    public void startSignIn() {
        ensureInitialized();
        mGamesSignInClient.signIn().addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult().isAuthenticated()) {
                onSignInSuccess();
            } else {
                onSignInFailure();
            }
        });
    }

    /**
     * Unlocks the achievement without reporting anything back to native code.
     */
    public void unlockAchievement(String achievementId) { PlayGames.getAchievementsClient(mActivity).unlock(achievementId); }
}
