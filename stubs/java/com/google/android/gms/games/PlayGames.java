/*
 * Stand-in for the Play Games SDK's entry point (see PlayGamesSdk).
 */
package com.google.android.gms.games;

import android.app.Activity;

public class PlayGames {

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient(activity);
    }

    public static GameStatsClient getGameStatsClient(Activity activity) {
        return new GameStatsClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }
}
