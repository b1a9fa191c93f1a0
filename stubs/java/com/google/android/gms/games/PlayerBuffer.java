/*
 * Stand-in for the Play Games SDK's buffer of players (see PlayGamesSdk).
 */
package com.google.android.gms.games;

import java.util.ArrayList;
import java.util.List;

public class PlayerBuffer {
    private List<Player> mPlayers;

    PlayerBuffer(List<Player> players) {
        mPlayers = players;
    }

    public int getCount() {
        return mPlayers.size();
    }

    public Player get(int index) {
        return mPlayers.get(index);
    }

    public void release() {
        mPlayers = new ArrayList<>();
    }
}
