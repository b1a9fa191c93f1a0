/*
 * Stand-in for the licensing library's checker. The licence server can't be had here, so every
 * check is refused.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.util.Log;

public class LicenseChecker {
    /** The licence server's answer for an unlicensed user. */
    public static final int NOT_LICENSED = 0x0231;

    public LicenseChecker(Context context, APKExpansionPolicy policy, String publicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        Log.i("LicenseChecker", "no licence server: access refused");
        callback.dontAllow(NOT_LICENSED);
    }
}
