/*
 * Schedules delayed local notifications through WorkManager and cancels both pending and shown
 * ones, through a single shared instance. onCreate stores the application context and registers
 * the notification channel. It then clears, on a background thread, any work left under the shared
 * tag and every notification already shown. createNotification enqueues a one-time
 * VuNotificationWorker request that carries the channel ID, title and text as input data. Each
 * request is tagged so cancelAllNotifications can remove every pending one at once. Calls made
 * before onCreate only log a warning.
 */
package com.garlatec;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

public class VuNotificationHelper {
    private static final String mDebugTag = "NotificationHelper";
    private static final boolean mDebugLog = false;

    private static VuNotificationHelper smInstance = new VuNotificationHelper();
    private Context mAppContext = null;
    /**
     * Used to move work onto the main thread when the caller is on another thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Every scheduled request gets this tag, and cancelAllWorkByTag finds them by it.
     */
    private static String mWorkTag = "VUBBR2_NOTIFICATIONS";

    private static String mChannelId = "channel_vu";
    private static CharSequence mChannelName = "BBR2";
    private static String mChannelDescription = "Beach Buggy Racing 2";
    private static int mChannelImportance = NotificationManager.IMPORTANCE_DEFAULT;
    private static boolean mChannelEnableVibrate = false;
    private static int mChannelLockscreenVisibility = Notification.VISIBILITY_PUBLIC;

    public static VuNotificationHelper getInstance() {
        return smInstance;
    }

    void logDebug(@NonNull String msg) {
        if (!mDebugLog)
            return;

        Log.d(mDebugTag, mDebugTag + " DEBUG: " + msg);
    }

    void logError(@NonNull String msg) {
        Log.e(mDebugTag, mDebugTag + " ERROR: " + msg);
    }

    void logInfo(@NonNull String msg) {
        if (!mDebugLog)
            return;

        Log.i(mDebugTag, mDebugTag + " INFO: " + msg);
    }

    void logWarning(@NonNull String msg) {
        Log.w(mDebugTag, mDebugTag + " WARNING: " + msg);
    }

    /**
     * Runs only on API 26 and later, where notifications need a channel. Creating the same channel
     * ID again does not add a duplicate. Any failure is logged and ignored.
     */
    private void createNotificationChannel() {
        if (mAppContext == null)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationChannel channel = new NotificationChannel(mChannelId, mChannelName, mChannelImportance);
                channel.setDescription(mChannelDescription);
                channel.enableVibration(mChannelEnableVibrate);
                channel.setLockscreenVisibility(mChannelLockscreenVisibility);

                NotificationManager notificationManager = (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(channel);
            }
            catch (Throwable t) {
                Log.e(mDebugTag, "createNotificationChannel()", t);
            }
        }
    }

    public void cancelAllNotifications() {
        logDebug("cancelAllNotifications()");

        if (mAppContext == null) {
            logWarning("cancelAllNotifications: no context yet");
            return;
        }

        // Cancels both the pending work and the notifications already posted. Errors are logged.
        Runnable cancelWork = () -> {
            try {
                WorkManager wm = WorkManager.getInstance(mAppContext);
                wm.cancelAllWorkByTag(mWorkTag);
                NotificationManagerCompat.from(mAppContext).cancelAll();
            } catch (Throwable t) {
                Log.e(mDebugTag, "cancelAllNotifications()", t);
            }
        };

        // Runs the cancel at once when already on the main thread and otherwise posts it there, so
        // it always runs on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cancelWork.run();
        } else {
            mMainHandler.post(cancelWork);
        }
    }

    /**
     * delaySeconds is the wait before the worker runs. For example, 3600 shows the notification
     * about an hour later, subject to WorkManager's scheduling. ChannelId, Title and Text are the
     * input keys this request passes to VuNotificationWorker.
     */
    public void createNotification(int delaySeconds, String title, String text) {
        logDebug("createNotification(" + delaySeconds + "," + title + "," + text + ")");

        if (mAppContext == null) {
            logWarning("createNotification: no context yet");
            return;
        }

        try {
            Data.Builder dataBuilder = new Data.Builder()
                    .putString("ChannelId", mChannelId)
                    .putString("Title", title)
                    .putString("Text", text);

            OneTimeWorkRequest.Builder notificationBuilder = new OneTimeWorkRequest.Builder(VuNotificationWorker.class)
                    .setInitialDelay(delaySeconds, TimeUnit.SECONDS)
                    .addTag(mWorkTag)
                    .setInputData(dataBuilder.build());

            WorkManager wm = WorkManager.getInstance(mAppContext);
            wm.enqueue(notificationBuilder.build());
        } catch (Throwable t) {
            Log.e(mDebugTag, "createNotification()", t);
        }
    }

    public void onCreate(Activity activity) {
        logDebug("VuNotificationHelper.onCreate()");

        mAppContext = activity.getApplicationContext();
        createNotificationChannel();

        // Getting WorkManager and cancelling tagged work happen on a new thread, off the caller's
        // thread. Cancelling the shown notifications is posted back to the main thread.
        new Thread(() -> {
            try {
                WorkManager wm = WorkManager.getInstance(mAppContext);
                wm.cancelAllWorkByTag(mWorkTag);
                mMainHandler.post(() -> {
                    try {
                        NotificationManagerCompat.from(mAppContext).cancelAll();
                    } catch (Throwable t) {
                        Log.e(mDebugTag, "cancelAll()", t);
                    }
                });
            } catch (Throwable t) {
                Log.e(mDebugTag, "cancelAllNotifications() bg", t);
            }
        }).start();
    }

}
