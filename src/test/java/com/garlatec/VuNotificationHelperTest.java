/*
 * Tests local notifications. They are scheduled as WorkManager work tagged VUBBR2_NOTIFICATIONS
 * and posted later by VuNotificationWorker on the "channel_vu" channel. awaitShown runs the main
 * thread against the real clock until the expected number of notifications is posted. Cancelling
 * removes both pending work and shown notifications. Calls made before onCreate only log a
 * warning.
 */
package com.garlatec;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.garlatec.cobalt.MainActivity;
import com.garlatec.cobalt.googleplay.R;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VuNotificationHelperTest {
    private final MainActivity activity = Host.launch(MainActivity.class, null).get();
    private final VuNotificationHelper notifications = VuNotificationHelper.getInstance();
    private final NotificationManager manager = activity.getSystemService(NotificationManager.class);

    /**
     * Advances the main thread 20 ms at a time until count notifications are shown or 15 s of real
     * time pass. It then returns whatever is shown, so a shortfall fails at the caller's check.
     */
    private List<Notification> awaitShown(int count) {
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(manager).getAllNotifications().size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void notificationAppearsAfterItsDelayAndOpensTheGame() {
        // Launching the activity has already created the channel.
        assertEquals("BBR2", manager.getNotificationChannel("channel_vu").getName());
        long start = System.currentTimeMillis();
        // A delay of 1 means at least 1000 ms pass before the notification appears, so the delay
        // is in seconds.
        notifications.createNotification(1, "Daily race", "Your reward is waiting");

        Notification shown = awaitShown(1).get(0);
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertEquals("channel_vu", shown.getChannelId());
        assertEquals("Daily race", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your reward is waiting", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.notification_small, shown.getSmallIcon().getResId());
        assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Tapping opens MainActivity, and the auto-cancel flag removes the notification once it is
        // tapped.
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void cancelFromAnyThreadRemovesPendingAndShownNotifications() throws Exception {
        notifications.createNotification(1, "Shown", "first");
        awaitShown(1);
        notifications.createNotification(60, "Pending", "second");
        // Cancelling from a non-main thread only posts the work. Right after the join, the shown
        // notification is still there, and it goes once the main thread runs.
        Thread engineThread = new Thread(notifications::cancelAllNotifications);
        engineThread.start();
        engineThread.join();
        assertEquals(1, shadowOf(manager).size());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).size());
        List<WorkInfo> work = WorkManager.getInstance(activity).getWorkInfosByTag("VUBBR2_NOTIFICATIONS").get();
        // The 60-second notification never fires: its work is cancelled and nothing stays
        // enqueued.
        assertTrue(work.stream().anyMatch(info -> info.getState() == WorkInfo.State.CANCELLED));
        assertTrue(work.stream().noneMatch(info -> info.getState() == WorkInfo.State.ENQUEUED));
    }

    @Test
    public void callsBeforeOnCreateOnlyWarn() {
        // The process is started but no activity is launched, so the helper has no context and
        // only warns.
        Host.start();
        VuNotificationHelper.getInstance().createNotification(1, "Early", "none");
        VuNotificationHelper.getInstance().cancelAllNotifications();
        assertTrue(VuAdHelperTest.logged("NotificationHelper", "NotificationHelper WARNING: createNotification: no context yet"));
        assertTrue(VuAdHelperTest.logged("NotificationHelper", "NotificationHelper WARNING: cancelAllNotifications: no context yet"));
    }

    @Test
    public void aWorkerStoppedBeforeItRunsPostsNothing() {
        // The worker is built directly with empty input. Being stopped before doWork, it still
        // reports success but posts nothing.
        VuNotificationWorker worker = new VuNotificationWorker(activity,
                new WorkerParameters(UUID.randomUUID(), Data.EMPTY, List.of(), null, 0, 0, null, null, null, null, null));
        worker.onStopped();
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
        assertEquals(0, shadowOf(manager).size());
    }
}
