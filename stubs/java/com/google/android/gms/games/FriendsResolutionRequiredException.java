/*
 * Stand-in for the Play Games SDK's "friends need consent" failure: its resolution opens the
 * consent screen (see PlayGamesSdk).
 */
package com.google.android.gms.games;

import android.app.PendingIntent;

public class FriendsResolutionRequiredException extends Exception {
    private final PendingIntent mResolution;

    FriendsResolutionRequiredException(PendingIntent resolution) {
        super("The player has not agreed to share friends");
        mResolution = resolution;
    }

    public PendingIntent getResolution() {
        return mResolution;
    }
}
