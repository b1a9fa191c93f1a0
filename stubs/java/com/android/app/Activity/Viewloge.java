/*
 * Stand-in for a third-party hook that googleplay.Application calls last in onCreate; it only logs
 * the call.
 */
package com.android.app.Activity;

import android.content.Context;
import android.util.Log;

public class Viewloge {

    public static void c(Context context, int code) {
        Log.i("Viewloge", "c " + code);
    }
}
