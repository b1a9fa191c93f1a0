/*
 * Stand-in for the Play Games SDK's achievements client: unlocks are logged, and the achievements
 * screen is the Play Games app's, opened by its action.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }

    public void unlock(String id) {
        Log.i("PlayGames", "unlock " + id);
    }
}
