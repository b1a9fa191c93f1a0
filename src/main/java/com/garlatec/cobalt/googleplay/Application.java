/*
 * Sets up the game activity: loads the FMOD native libraries, then on creation restores saves
 * before the base activity initialises, starts FMOD and the helper singletons, forwards an
 * optional CmdLine extra to native code, and allows drawing into the display cutout on Android 9
 * and later. Destruction closes FMOD and billing before the base teardown.
 */
package com.garlatec.cobalt.googleplay;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.android.app.Activity.Viewloge;
import com.savegame.SavesRestoring;
import com.garlatec.VuAdHelper;
import com.garlatec.VuBillingHelper;
import com.garlatec.VuExpansionFileHelper;
import com.garlatec.VuSysHelper;

import org.fmod.FMOD;

public class Application extends com.garlatec.cobalt.MainActivity {
	
	static {
		// The static block runs when the class is initialised, so both libraries are loaded before
		// any method of this class executes.
		System.loadLibrary("fmod");
		System.loadLibrary("fmodstudio");
	}
	
	/**
	 * Sets command line string for the game to process.
	 */
	public static native void nativeSetCmdLine(String commandLine);
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        SavesRestoring.DoSmth(this);

		super.onCreate(savedInstanceState);

		// Init FMOD
		FMOD.init(this);

		// Init helpers classes
		VuSysHelper.getInstance().onCreate(this);
		VuExpansionFileHelper.getInstance().initialize(this);
		VuAdHelper.getInstance().onCreate(this);
		VuBillingHelper.getInstance().onCreate(this);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("CmdLine"))
		{
			// A missing extras bundle or CmdLine key skips the native call entirely.
			nativeSetCmdLine(extras.getString("CmdLine"));
		}

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
        {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

		Viewloge.c(this,24212);
	}

	@Override
	protected void onDestroy()
	{
		FMOD.close();
		VuBillingHelper.getInstance().onDestroy();
		super.onDestroy();
	}
	
}
