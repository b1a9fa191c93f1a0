/*
 * The host's part that Android does and Robolectric does not, shared by the start and the tests:
 * it starts a new process for the game (its singletons anew), creates the manifest's content
 * providers (androidx.startup, which initialises WorkManager, and Firebase's), binds the analytics
 * measurement service as the system would, and launches an activity as the launcher does, with
 * the optional "CmdLine" extra.
 */
package host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.util.Log;

import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import com.garlatec.VuAdHelper;
import com.garlatec.VuAgeHelper;
import com.garlatec.VuAnalyticsHelper;
import com.garlatec.VuBillingHelper;
import com.garlatec.VuExpansionFileHelper;
import com.garlatec.VuGameServicesHelper;
import com.garlatec.VuNotificationHelper;
import com.garlatec.VuSysHelper;
import com.garlatec.VuTenjinHelper;
import com.google.android.gms.measurement.AppMeasurementService;
import com.google.firebase.provider.FirebaseInitProvider;

import engine.Engine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import static org.robolectric.Shadows.shadowOf;

public final class Host {
    private static final String PACKAGE = "com.garlatec.cobalt.googleplay";

    private Host() {
    }

    /** Brings up the process as Android would before the first activity starts. */
    public static void start() {
        Application app = RuntimeEnvironment.getApplication();
        // The app runs in its default process, named after the package.
        ShadowApplication.setProcessName(PACKAGE);
        app.getApplicationInfo().processName = PACKAGE;
        // Install-time permissions and the manifest's enableOnBackInvokedCallback, which Robolectric
        // leaves out; and the device's accelerometer.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK);
        app.getApplicationInfo().setEnableOnBackInvokedCallback(true);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Each Robolectric run has a new application; WorkManager is set up afresh for it.
        WorkManagerImpl.setDelegate(null);
        Robolectric.setupContentProvider(InitializationProvider.class, PACKAGE + ".androidx-startup");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, PACKAGE + ".firebaseinitprovider");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppMeasurementService.class),
                Robolectric.setupService(AppMeasurementService.class).onBind(new Intent("com.google.android.gms.measurement.START")));
        // Android starts each launch in a new process; the JVM keeps the game's singletons.
        for (Class<?> helper : List.of(VuAdHelper.class, VuAgeHelper.class, VuAnalyticsHelper.class, VuBillingHelper.class,
                VuExpansionFileHelper.class, VuGameServicesHelper.class, VuNotificationHelper.class, VuSysHelper.class, VuTenjinHelper.class)) {
            ReflectionHelpers.setStaticField(helper, "smInstance", ReflectionHelpers.callConstructor(helper));
        }
        // As "setprop log.tag.FA VERBOSE" does: the analytics library then logs each event.
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        Engine.clear();
    }

    /** Starts the process and launches the activity (create, start, resume). */
    public static <T extends Activity> ActivityController<T> launch(Class<T> activityClass, String cmdLine) {
        start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass);
        if (cmdLine != null) {
            intent.putExtra("CmdLine", cmdLine);
        }
        return Robolectric.buildActivity(activityClass, intent).create().start().resume().visible();
    }

    /** The helpers, in MainActivity's order, whose onCreate has run (each keeps its context or activity). */
    public static List<String> initialisedHelpers() {
        Object[][] helpers = {{VuSysHelper.class, "mAppContext"}, {VuAgeHelper.class, "mAppContext"}, {VuAdHelper.class, "mAppContext"},
                {VuAnalyticsHelper.class, "mAppContext"}, {VuBillingHelper.class, "mAppContext"}, {VuNotificationHelper.class, "mAppContext"},
                {VuGameServicesHelper.class, "mActivity"}, {VuTenjinHelper.class, "mAppContext"}};
        List<String> initialised = new ArrayList<>();
        for (Object[] helper : helpers) {
            Object instance = ReflectionHelpers.getStaticField((Class<?>) helper[0], "smInstance");
            if (ReflectionHelpers.getField(instance, (String) helper[1]) != null) {
                initialised.add(((Class<?>) helper[0]).getSimpleName());
            }
        }
        return initialised;
    }

    /** Runs the main thread (with the clock) until the engine has had a call that holds the given text. */
    public static String awaitCall(String text) {
        return await(Engine::calls, text, "The engine had no call ");
    }

    /** Runs the main thread (with the clock) until a message that holds the given text is logged under the tag. */
    public static String awaitLog(String tag, String text) {
        return await(() -> ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList()), text, "Nothing was logged as ");
    }

    private static String await(Supplier<List<String>> lines, String text, String failure) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // The main thread's clock moves with real time, which WorkManager's delays also read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            for (String line : lines.get()) {
                if (line.contains(text)) {
                    return line;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError(failure + text + "; there were " + lines.get());
    }
}
