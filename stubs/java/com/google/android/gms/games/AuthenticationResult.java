/*
 * Stand-in for the Play Games SDK's sign-in result (see PlayGamesSdk).
 */
package com.google.android.gms.games;

public class AuthenticationResult {
    private final boolean mAuthenticated;

    AuthenticationResult(boolean authenticated) {
        mAuthenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return mAuthenticated;
    }
}
