/*
 * Stand-in for a third-party save-restoring hook that googleplay.Application calls first; it only
 * logs the call.
 */
package com.savegame;

import android.content.Context;
import android.util.Log;

public class SavesRestoring {

    public static void DoSmth(Context context) {
        Log.i("SavesRestoring", "DoSmth " + context.getPackageName());
    }
}
