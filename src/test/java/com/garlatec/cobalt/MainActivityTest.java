package com.garlatec.cobalt;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.window.WindowOnBackInvokedDispatcher;

import androidx.lifecycle.Lifecycle;

import engine.Engine;
import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Keeps the capture policy, which Robolectric's audio service drops. */
    @Implements(AudioManager.class)
    public static class ShadowCapturePolicy extends ShadowAudioManager {
        private int mCapturePolicy;

        @Implementation
        protected void setAllowedCapturePolicy(int capturePolicy) {
            mCapturePolicy = capturePolicy;
        }

        @Implementation
        protected int getAllowedCapturePolicy() {
            return mCapturePolicy;
        }
    }

    @Test
    @Config(shadows = ShadowCapturePolicy.class)
    public void startsFullScreenWithItsSurface() {
        MainActivity activity = Host.launch(MainActivity.class, null).get();

        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof CobaltSDLSurface);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS, activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        int bars = WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars();
        assertEquals(0, activity.getWindow().getInsetsController().getRequestedVisibleTypes() & bars);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioAttributes.ALLOW_CAPTURE_BY_ALL, audio.getAllowedCapturePolicy());
        assertTrue(ShadowLog.getLogsForTag("FMOD").get(0).msg.startsWith("init"));
        assertTrue(Engine.calls().isEmpty());
    }

    @Test
    public void commandLineReachesTheEngine() {
        Host.launch(MainActivity.class, "-level 3");
        assertEquals(List.of("MainActivity.nativeSetCmdLine(-level 3)"), Engine.calls());
    }

    @Test
    public void backReachesTheEngine() {
        MainActivity activity = Host.launch(MainActivity.class, null).get();
        WindowOnBackInvokedDispatcher dispatcher = (WindowOnBackInvokedDispatcher) activity.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher();
        dispatcher.getTopCallback().onBackInvoked();
        assertEquals(List.of("MainActivity.nativeOnBackPressed()"), Engine.calls());
    }

    @Test
    public void onlyAFullGainOfAudioFocusIsReportedAsIn() {
        MainActivity activity = Host.launch(MainActivity.class, null).get();
        AudioManager.OnAudioFocusChangeListener listener = shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;

        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(List.of("MainActivity.nativeOnAudioFocusChange(true)", "MainActivity.nativeOnAudioFocusChange(false)",
                "MainActivity.nativeOnAudioFocusChange(false)"), Engine.calls());
    }
}
