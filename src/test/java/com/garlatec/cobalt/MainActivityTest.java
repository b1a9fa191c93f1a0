/*
 * Launches MainActivity and its two googleplay screens under Robolectric and checks what each
 * start, lifecycle step and system callback passes on. Native engine calls are read back from
 * Engine.calls() as "Class.method(arguments)" strings, and the helpers' effects from what they log
 * under their own tags. Play Games players and friends are fed in through system properties, which
 * signOut clears after every test. One test swaps in an AudioManager shadow that keeps the capture
 * policy so that it can be read back.
 */
package com.garlatec.cobalt;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.window.WindowOnBackInvokedDispatcher;

import androidx.lifecycle.Lifecycle;

import com.garlatec.cobalt.googleplay.Application;

import engine.Engine;
import host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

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
        /**
         * Starts at 0 and holds whatever the activity last set, which the start-up test compares
         * with ALLOW_CAPTURE_BY_ALL.
         */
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

        // The helpers must be initialised in exactly this order, with none added or missing.
        assertEquals(List.of("VuSysHelper", "VuAgeHelper", "VuAdHelper", "VuAnalyticsHelper", "VuBillingHelper", "VuNotificationHelper",
                "VuGameServicesHelper", "VuTenjinHelper"), Host.initialisedHelpers());
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof CobaltSDLSurface);
        // The base screen lays content under the cutout on every edge; the googleplay screens
        // below end with SHORT_EDGES instead.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS, activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        int bars = WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars();
        // No bits in common means neither the status bar nor the navigation bar is requested
        // visible, so the game runs full screen.
        assertEquals(0, activity.getWindow().getInsetsController().getRequestedVisibleTypes() & bars);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioAttributes.ALLOW_CAPTURE_BY_ALL, audio.getAllowedCapturePolicy());
        // The first FMOD log entry, made during launch, is the init.
        assertTrue(ShadowLog.getLogsForTag("FMOD").get(0).msg.startsWith("init"));
        // Launching with no command line passes nothing to the engine; in the next test a command
        // line produces nativeSetCmdLine.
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
        // Back arrives through the window's OnBackInvokedDispatcher, so the test calls its top
        // callback rather than sending a key event.
        WindowOnBackInvokedDispatcher dispatcher = (WindowOnBackInvokedDispatcher) activity.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher();
        dispatcher.getTopCallback().onBackInvoked();
        assertEquals(List.of("MainActivity.nativeOnBackPressed()"), Engine.calls());
    }

    @Test
    public void onlyAFullGainOfAudioFocusIsReportedAsIn() {
        MainActivity activity = Host.launch(MainActivity.class, null).get();
        AudioManager.OnAudioFocusChangeListener listener = shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;

        // A gain reports true; both transient losses, including the one that only asks to duck,
        // report false, each as a call of its own.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(List.of("MainActivity.nativeOnAudioFocusChange(true)", "MainActivity.nativeOnAudioFocusChange(false)",
                "MainActivity.nativeOnAudioFocusChange(false)"), Engine.calls());
    }

    @Test
    public void lifecycleCallsReachTheHelpersAndTheOwner() {
        // These properties supply the player and the friends as id:name pairs, matching
        // nativeAddFriend(f1, Bob) further down.
        System.setProperty("playgames.player", "p1:Ann");
        System.setProperty("playgames.friends", "f1:Bob");
        ActivityController<MainActivity> controller = Host.launch(MainActivity.class, null);
        MainActivity activity = controller.get();
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        // By the time the activity is resumed, the Tenjin SDK has logged its connect as the first
        // entry.
        assertTrue(ShadowLog.getLogsForTag("TenjinSDK").get(0).msg.startsWith("connect"));
        com.garlatec.VuGameServicesHelper.getInstance().startSignIn();
        // Signing in ends with friend f1 reaching the engine, and the test waits for that call
        // before pausing.
        Host.awaitCall("VuGameServicesHelper.nativeAddFriend");

        controller.pause();
        assertEquals(Lifecycle.State.STARTED, activity.getLifecycle().getCurrentState());
        // Pausing stops at STARTED and makes Play Games log a request to upload events.
        assertTrue(logged("PlayGames", "requestEventsUpload"));
        // Changing the player while paused is reported to the engine as an account change once the
        // activity resumes.
        System.setProperty("playgames.player", "p2:Cy");
        controller.resume();
        Host.awaitCall("VuGameServicesHelper.nativeOnAccountChange");
        activity.onActivityResult(1001, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // After the result for request 1001 and a run of the main looper, nativeAddFriend(f1, Bob)
        // has been sent twice in all, one of those from the sign-in above.
        assertEquals(2, Engine.calls().stream().filter(c -> c.startsWith("VuGameServicesHelper.nativeAddFriend(f1, Bob)")).count());

        com.garlatec.VuBillingHelper.getInstance().initialize();
        // With billing initialised, tearing the activity down logs both FMOD's close and the
        // billing connector's release.
        controller.pause().stop().destroy();
        assertEquals(Lifecycle.State.DESTROYED, activity.getLifecycle().getCurrentState());
        assertTrue(logged("FMOD", "close") && logged("BillingConnector", "released"));
    }

    @Test
    public void theSurfaceTakesTheAccelerometerOnItsOwnThreadWhileResumed() {
        ActivityController<MainActivity> controller = Host.launch(MainActivity.class, null);
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        CobaltSDLSurface surface = (CobaltSDLSurface) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        Handler handler = ReflectionHelpers.getField(surface, "mSensorHandler");
        // The surface's sensor handler runs on its own thread named CobaltSensor, not on the main
        // thread.
        assertEquals("CobaltSensor", handler.getLooper().getThread().getName());
        assertTrue(shadowOf(sensors).hasListener(surface, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)));

        controller.pause();
        // Pausing unregisters the surface from the sensor manager, and resuming registers it
        // again.
        assertFalse(shadowOf(sensors).hasListener(surface));
        controller.resume();
        assertTrue(shadowOf(sensors).hasListener(surface));
        // The field is read again after resume; its thread is alive, so the surface still has a
        // working sensor thread after a pause and resume.
        assertTrue(((Handler) ReflectionHelpers.getField(surface, "mSensorHandler")).getLooper().getThread().isAlive());
    }

    @Test
    public void olderMainScreensRunTheirOwnInitAfterTheMainOne() {
        com.garlatec.cobalt.googleplay.MainActivity main = Host.launch(com.garlatec.cobalt.googleplay.MainActivity.class, "-a").get();
        // The subclass passes its command line to the base class's native method first and then to
        // its own.
        assertEquals(List.of("MainActivity.nativeSetCmdLine(-a)", "googleplay.MainActivity.nativeSetCmdLine(-a)"), Engine.calls());
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, main.getWindow().getAttributes().layoutInDisplayCutoutMode);
        // Launching this subclass leaves two FMOD log entries.
        assertEquals(2, ShadowLog.getLogsForTag("FMOD").size());

        // Logs are cleared so that the checks below see only the second launch; the engine record
        // likewise lists only that launch's two calls.
        ShadowLog.clear();
        Application app = Host.launch(Application.class, "-b").get();
        assertEquals(List.of("MainActivity.nativeSetCmdLine(-b)", "googleplay.Application.nativeSetCmdLine(-b)"), Engine.calls());
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, app.getWindow().getAttributes().layoutInDisplayCutoutMode);
        // The googleplay.Application screen also logs under the SavesRestoring and Viewloge tags
        // during launch.
        assertTrue(logged("SavesRestoring", "DoSmth") && logged("Viewloge", "c 24212"));
    }

    @After
    public void signOut() {
        // Runs after every test, whether it passed or failed, so no later test starts with a
        // player or friends set.
        System.clearProperty("playgames.player");
        System.clearProperty("playgames.friends");
    }

    /**
     * True if any entry under the tag starts with the text; this is a prefix match, not an exact
     * one.
     */
    static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith(text));
    }
}
