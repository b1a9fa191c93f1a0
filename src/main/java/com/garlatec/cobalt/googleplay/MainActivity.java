/*
 * Google Play build of the game's main activity: it starts FMOD audio and the Vu system, ad,
 * billing and notification helper singletons when the activity is created. It also hands any
 * launch command line to native code and opts the window into short-edges display-cutout layout.
 */
package com.garlatec.cobalt.googleplay;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.garlatec.VuAdHelper;
import com.garlatec.VuBillingHelper;
import com.garlatec.VuNotificationHelper;
import com.garlatec.VuSysHelper;

import org.fmod.FMOD;

public class MainActivity extends com.garlatec.cobalt.MainActivity 
{
    @Override protected void onDestroy()
    {
        // Teardown runs before super.onDestroy, the reverse of onCreate, which initializes only
        // after super.onCreate.
        FMOD.close();
        VuBillingHelper.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override public void onCreate( Bundle inSavedInstanceState )
    {
        super.onCreate( inSavedInstanceState );

        // FMOD.init relies on the fmod and fmodstudio libraries that the static initializer loads
        // when the class is first used.
        FMOD.init(this);
        VuSysHelper.getInstance().onCreate(this);
        VuAdHelper.getInstance().onCreate(this);
        VuBillingHelper.getInstance().onCreate(this);
        VuNotificationHelper.getInstance().onCreate(this);

        // cmd line
        Bundle extras = this.getIntent().getExtras();
        // Only an extra keyed "CmdLine" is forwarded; with no extras or no such key,
        // nativeSetCmdLine is never called.
        if ( extras!=null && extras.containsKey("CmdLine") )
            nativeSetCmdLine(extras.getString("CmdLine"));
        // notch support
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P )
        {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            // Short-edges cutout mode exists only from API 28 (P), hence the version check.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    @Override public void onActivityResult(int inRequest, int inResult, Intent inIntent)
    {
        super.onActivityResult(inRequest, inResult, inIntent);
    }

    //-------------------------------------------------------------------------
    // jni
	public static native void nativeSetCmdLine( String inParam );

    static { System.loadLibrary("fmod"); System.loadLibrary("fmodstudio"); }
}
