/*
 * Stand-in for the Play Games SDK's sign-in client: the account is the one that the
 * playgames.player setting names (see PlayGamesSdk).
 */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class GamesSignInClient {

    public Task<AuthenticationResult> signIn() {
        return isAuthenticated();
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGamesSdk.signedInPlayer() != null));
    }

    /** A new one-time code for the signed-in player; fails when nobody is signed in. */
    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        Player player = PlayGamesSdk.signedInPlayer();
        if (player == null) {
            return Tasks.forException(new IllegalStateException("Not signed in"));
        }
        return Tasks.forResult(player.getPlayerId() + "/" + UUID.randomUUID());
    }
}
