/*
 * Stand-in for the Play Games SDK's players client: the current player and friends come from the
 * settings that PlayGamesSdk lists.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class PlayersClient {
    private final Activity mActivity;

    PlayersClient(Activity activity) {
        mActivity = activity;
    }

    public Task<Player> getCurrentPlayer() {
        Player player = PlayGamesSdk.signedInPlayer();
        if (player == null) {
            return Tasks.forException(new IllegalStateException("Not signed in"));
        }
        return Tasks.forResult(player);
    }

    public Task<AnnotatedData<PlayerBuffer>> loadFriends(int pageSize, boolean forceReload) {
        if ("false".equals(System.getProperty("playgames.friendsConsent"))) {
            Intent consent = new Intent("com.google.android.gms.games.SHOW_SHARING_FRIENDS_CONSENT");
            return Tasks.forException(new FriendsResolutionRequiredException(
                    PendingIntent.getActivity(mActivity, 0, consent, PendingIntent.FLAG_IMMUTABLE)));
        }
        List<Player> friends = new ArrayList<>();
        String setting = System.getProperty("playgames.friends", "");
        for (String entry : setting.split(",")) {
            Player friend = PlayGamesSdk.parsePlayer(entry.trim());
            if (friend != null && friends.size() < pageSize) {
                friends.add(friend);
            }
        }
        return Tasks.forResult(new AnnotatedData<>(new PlayerBuffer(friends)));
    }
}
