/*
 * Stand-in for SDL's SDLActivity (the engine's host activity; the engine itself is not here).
 * It shows the surface that createSDLSurface gives and, as SDL does, turns the accelerometer on
 * while the activity is resumed.
 */
package org.libsdl.app;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.os.Bundle;

public class SDLActivity extends Activity {

    protected static SDLSurface mSurface;

    protected SDLSurface createSDLSurface(Context context) {
        return new SDLSurface(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSurface = createSDLSurface(this);
        setContentView(mSurface);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSurface.enableSensor(Sensor.TYPE_ACCELEROMETER, true);
    }

    @Override
    protected void onPause() {
        mSurface.enableSensor(Sensor.TYPE_ACCELEROMETER, false);
        super.onPause();
    }
}
