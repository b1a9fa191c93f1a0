/*
 * Stand-in for the Play Games SDK's game stats client: there is no service to upload to, so it
 * keeps the recorded events until an upload is asked for, and logs both.
 */
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.games.playergameevent.PlayerGameEvent;

import java.util.ArrayList;
import java.util.List;

public class GameStatsClient {
    private static final List<PlayerGameEvent> sPending = new ArrayList<>();

    public void recordEvent(PlayerGameEvent event) {
        synchronized (sPending) {
            sPending.add(event);
        }
        Log.i("PlayGames", "recordEvent " + event);
    }

    public void requestEventsUpload() {
        synchronized (sPending) {
            Log.i("PlayGames", "requestEventsUpload " + sPending.size() + " event(s)");
            sPending.clear();
        }
    }
}
