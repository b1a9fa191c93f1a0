/*
 * Stand-in for FMOD's Java part (the audio engine is native and not here): it only logs.
 */
package org.fmod;

import android.content.Context;
import android.util.Log;

public class FMOD {

    public static void init(Context context) {
        Log.i("FMOD", "init " + context.getClass().getName());
    }

    public static void close() {
        Log.i("FMOD", "close");
    }
}
