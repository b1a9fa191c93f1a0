/*
 * Stand-in for the Play Games SDK, which needs Google Play services. Its player and friends come
 * from system properties that a run or a test gives:
 *   playgames.player         "id:Display name" of the signed-in account; without it sign-in fails
 *   playgames.friends        "id:Name,id:Name" of the player's friends
 *   playgames.friendsConsent "false" while the player has not agreed to share friends
 */
package com.google.android.gms.games;

import android.content.Context;
import android.util.Log;

public class PlayGamesSdk {

    public static void initialize(Context context) {
        Log.i("PlayGames", "initialize " + context.getPackageName());
    }

    /** The player of a "id:Display name" entry, or null for none. */
    static Player parsePlayer(String entry) {
        if (entry == null || entry.isEmpty()) {
            return null;
        }
        int colon = entry.indexOf(':');
        return colon < 0 ? new Player(entry, entry) : new Player(entry.substring(0, colon), entry.substring(colon + 1));
    }

    static Player signedInPlayer() {
        return parsePlayer(System.getProperty("playgames.player"));
    }
}
