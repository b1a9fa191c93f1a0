/*
 * Hosts the game in an SDL activity and drives its own LifecycleRegistry from each callback, so
 * AndroidX lifecycle observers receive events. It forwards Android events to the helper singletons
 * and to native code. In onCreate it sets the back handling, audio capture and focus, loads and
 * initialises FMOD, starts the helpers and passes any command line from the intent. onStart makes
 * the window edge to edge and hides the system bars.
 */
package com.garlatec.cobalt;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.window.OnBackInvokedDispatcher;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.garlatec.VuAdHelper;
import com.garlatec.VuAgeHelper;
import com.garlatec.VuAnalyticsHelper;
import com.garlatec.VuBillingHelper;
import com.garlatec.VuGameServicesHelper;
import com.garlatec.VuNotificationHelper;
import com.garlatec.VuSysHelper;
import com.garlatec.VuTenjinHelper;

import org.fmod.FMOD;
import org.libsdl.app.SDLActivity;
import org.libsdl.app.SDLSurface;

public class MainActivity extends SDLActivity implements LifecycleOwner, AudioManager.OnAudioFocusChangeListener {

    /**
     * Observers added through getLifecycle stay in INITIALIZED unless each callback below feeds
     * its event into this registry.
     */
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    protected SDLSurface createSDLSurface(Context context) {

        // Uses the surface subclass that delivers sensor events on its own handler thread.
        return new CobaltSDLSurface(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            // From Android 13, back navigation goes through OnBackInvokedDispatcher, and this
            // callback hands it to native code instead of the default finish.
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, ()-> {

                nativeOnBackPressed();
            });
        }

        // setAllowedCapturePolicy exists only from API 29, which is why this version check is
        // needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            // Allow the app's audio to be captured by other apps
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_ALL);
        }

        // Focus changes reach onAudioFocusChange.
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // A failed load is only logged, and FMOD.init below still runs.
        try {

            System.loadLibrary("fmod");
            System.loadLibrary("fmodstudio");

        }
        catch (UnsatisfiedLinkError e) {

            Log.e("MainActivity", "Failed to load FMOD libs");
        }

        // Paired with FMOD.close in onDestroy.
        FMOD.init(this);

        // The helpers start in this fixed order, after FMOD.
        VuSysHelper.getInstance().onCreate(this);
        VuAgeHelper.getInstance().onCreate(this);
        VuAdHelper.getInstance().onCreate(this);
        VuAnalyticsHelper.getInstance().onCreate(this);
        VuBillingHelper.getInstance().onCreate(this);
        VuNotificationHelper.getInstance().onCreate(this);
        VuGameServicesHelper.getInstance().onCreate(this);
        VuTenjinHelper.getInstance().onCreate(this);

        Bundle extras = getIntent().getExtras();
        // The native command line is set only when the launch intent carries a "CmdLine" extra.
        if (extras != null && extras.containsKey("CmdLine")) {
            nativeSetCmdLine(extras.getString("CmdLine"));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Lets the window draw into the display cutout area, which suits the edge-to-edge
            // layout set up in onStart.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        }
    }

    static public native void nativeSetCmdLine(String i_pszCmdLine);
    static public native void nativeOnBackPressed();
    static public native void nativeOnAudioFocusChange(boolean i_bIn);

    @Override
    protected void onDestroy() {

        // FMOD and billing are shut down before super.onDestroy, while ON_DESTROY is sent to
        // observers afterwards.
        FMOD.close();
        VuBillingHelper.getInstance().onDestroy();
        super.onDestroy();
        
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    protected void onStart() {
        super.onStart();
        
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            // Lays content out behind the system bars and then hides both bars; a swipe shows them
            // briefly.
            getWindow().setDecorFitsSystemWindows(false);

            // getInsetsController can return null, so the bars are changed only when a controller
            // exists.
            if (getWindow().getInsetsController() != null) {

                getWindow().getInsetsController().hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                getWindow().getInsetsController().setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    protected void onResume() {

        // The capture policy is applied again on every resume, before super.onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            // Allow the app's audio to be captured by other apps
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_ALL);
        }

        super.onResume();
        
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        
        VuGameServicesHelper.getInstance().onResume();
        // This is where the Tenjin SDK connects, on every resume.
        VuTenjinHelper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {

        // An events upload is requested before the activity pauses.
        VuGameServicesHelper.getInstance().requestEventsUpload();
        super.onPause();
        
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {

        // Game services see every activity result before the superclass does.
        VuGameServicesHelper.getInstance().onActivityResult(requestCode, result, data);
        super.onActivityResult(requestCode, result, data);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.i("MainActivity", "onAudioFocusChange() " + focusChange);

        // Only AUDIOFOCUS_GAIN counts as gaining focus. Every loss, including transient or ducking
        // losses such as AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK (-3), sends false.
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {

            nativeOnAudioFocusChange(true);
        }
        else {

            nativeOnAudioFocusChange(false);
        }
    }

}
