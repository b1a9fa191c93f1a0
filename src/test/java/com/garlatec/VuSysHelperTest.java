/*
 * Drives the shared VuSysHelper against a launched MainActivity under Robolectric, feeding device
 * state in through shadows and reading the results back. Package signatures, system features and
 * screen width are set on the shadow package manager and the configuration, then read through the
 * helper. Intents the helper starts are taken from the activity's shadow, and calls bound for the
 * engine, such as the safe insets, are read from Engine.calls(). Work the helper posts to the main
 * thread runs only once the test idles the main looper, so each such check idles first.
 */
package com.garlatec;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.DisplayCutout;
import android.view.ViewRootImpl;
import android.view.WindowInsets;

import com.garlatec.cobalt.MainActivity;

import engine.Engine;
import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VuSysHelperTest {
    /**
     * JUnit builds a new test object for each test method, so each test launches its own
     * MainActivity; the openURL test shows the helper reaching that activity through its
     * mActivityRef field.
     */
    private final MainActivity activity = Host.launch(MainActivity.class, null).get();
    private final VuSysHelper helper = VuSysHelper.getInstance();

    @Test
    public void signatureIsTheColonJoinedSha256OfTheFirstSigner() {
        // With no signers recorded for the package, the signature is the empty string rather than
        // null.
        assertEquals("", helper.getSignature());

        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // Two signers are set, yet the expected hash below is of the first alone, so the second
        // (0x01) plays no part.
        info.signatures = new Signature[] {new Signature("00"), new Signature("01")};
        // SHA-256 of the single byte 0x00
        assertEquals("6e:34:0b:9c:ff:b3:7a:98:9c:a5:44:e6:bb:78:0a:2c:78:90:1d:3f:b3:37:38:76:85:11:a3:06:17:af:a0:1d", helper.getSignature());
    }

    @Test
    public void featuresAndTabletWidthComeFromTheDevice() {
        shadowOf(activity.getPackageManager()).setSystemFeature("android.hardware.touchscreen", true);
        assertTrue(helper.hasSystemFeature("android.hardware.touchscreen"));
        assertFalse(helper.hasSystemFeature("android.hardware.type.watch"));

        // A smallest width of 599dp still counts as a phone; the tablet line is crossed at 600dp.
        RuntimeEnvironment.setQualifiers("sw599dp");
        assertFalse(helper.isTablet());
        RuntimeEnvironment.setQualifiers("sw600dp");
        assertTrue(helper.isTablet());
    }

    @Test
    public void openUrlStartsTheViewIntentWhileTheActivityLives() {
        // While the activity is reachable, openURL starts an ACTION_VIEW intent carrying the
        // parsed URL and reports true.
        assertTrue(helper.openURL("https://example.com/news"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.com/news"), intent.getData());

        // Emptying the weak reference makes the activity unreachable; openURL must then return
        // false.
        ReflectionHelpers.setField(helper, "mActivityRef", new WeakReference<>(null));
        assertFalse(helper.openURL("https://example.com/news"));
    }

    @Test
    public void safeInsetsComeFromTheDisplayCutout() {
        helper.refreshSafeAreaInsets();
        // Before any cutout is set, refreshing sends nothing to the engine.
        assertTrue(Engine.calls().isEmpty());

        // The window manager's insets for a display with an 80 px notch at the top
        DisplayCutout notch = new DisplayCutout(Insets.of(0, 80, 0, 0), null, null, null, null);
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        // Planting the insets in the view root's mLastWindowInsets field is enough for the next
        // refresh to see the notch.
        ReflectionHelpers.setField(root, "mLastWindowInsets", new WindowInsets.Builder().setDisplayCutout(notch).build());
        helper.refreshSafeAreaInsets();
        // The engine takes left, right, top and bottom in that order, so Insets.of(0, 80, 0, 0),
        // which is left 0, top 80, right 0, bottom 0, arrives as (0, 0, 80, 0).
        assertEquals(List.of("VuSysHelper.nativeSetSafeInsets(0, 0, 80, 0)"), Engine.calls());
    }

    @Test
    public void sharedBytesGoToANewImageAndAChooser() {
        // The first row inserted into the (empty) media store
        Uri image = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Like a provider's file stream, it holds the bytes until it is closed.
        shadowOf(activity.getContentResolver()).registerOutputStream(image, new BufferedOutputStream(written));

        // A null payload or a null MIME type must not start any activity, as the null next
        // activity below shows.
        helper.shareBinaryContent(null, "image/png", "My race", "Share");
        helper.shareBinaryContent(new byte[] {1, 2, 3}, null, "My race", "Share");
        assertNull(shadowOf(activity).getNextStartedActivity());

        helper.shareBinaryContent(new byte[] {1, 2, 3}, "image/png", "My race", "Share");
        // The bytes reach written only once the helper flushes or closes its stream, so this
        // checks that it does.
        assertArrayEquals(new byte[] {1, 2, 3}, written.toByteArray());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the share intent in EXTRA_INTENT; subject, stream and type are read
        // from that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("My race", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        assertEquals("image/png", send.getType());
    }

    @Test
    public void alertFromAnotherThreadIsPostedAndItsOkFinishesTheActivity() throws InterruptedException {
        Thread engineThread = new Thread(() -> helper.showAlert("Update", "A new version is needed"));
        engineThread.start();
        engineThread.join();
        // showAlert was called off the main thread, so once that thread ends no dialog exists yet;
        // it has only been posted to the main looper.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Running the main looper's queued work shows the posted dialog.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog that is not cancelable is not dismissed by back or an outside tap.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("A new version is needed", shadowOf(dialog).getMessage());
        // The looper is idled after the click so that any work the OK handler posts has run before
        // the activity is checked for finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toastShowsTheMessage() {
        helper.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }
}
