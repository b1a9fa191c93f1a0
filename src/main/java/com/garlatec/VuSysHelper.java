/*
 * Gives native code access to Android system services: the app's signing hash, device features,
 * tablet detection, opening links, display cutout insets, sharing an image, and alerts and toasts.
 * onCreate must run first. It keeps the application context directly but holds the Activity only
 * through a weak reference, so methods that need the Activity return early once it has been
 * collected. UI work runs directly on the main thread or is posted there through mMainHandler.
 */
package com.garlatec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.DisplayCutout;
import android.widget.Toast;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.Locale;

public class VuSysHelper {
    private static final String LOGTAG = "Sys";
    private static VuSysHelper smInstance = new VuSysHelper();

    private Context mAppContext = null;
    /**
     * Starts as an empty reference, so get() returns null instead of throwing before onCreate.
     */
    private WeakReference<Activity> mActivityRef = new WeakReference<>(null);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static VuSysHelper getInstance() {
        return smInstance;
    }

    public static native void nativeSetSafeInsets(int safeLeft, int safeRight, int safeTop, int safeBottom);

    /**
     * Returns the SHA-256 of the first signing certificate as lowercase hex bytes joined by
     * colons. For example, the bytes 0x0a and 0xff give "0a:ff", and a full 32-byte digest gives
     * 95 characters. It returns an empty string if no signature is found or any step throws.
     */
    public String getSignature() {
        String signatureStr = "";
        try {
            PackageInfo packageInfo = mAppContext.getPackageManager().getPackageInfo(
                    mAppContext.getPackageName(),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES);

            Signature[] signatures = null;
            // On API 28 and later it uses the current signers from signingInfo. It falls back to
            // the older signatures field when that result is absent or empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && packageInfo.signingInfo != null) {
                signatures = packageInfo.signingInfo.getApkContentsSigners();
            }
            if (signatures == null || signatures.length == 0) {
                signatures = packageInfo.signatures;
            }

            if (signatures != null && signatures.length != 0) {
                Signature signature = signatures[0];
                byte[] signatureBytes = signature.toByteArray();
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                byte[] digest = md.digest(signatureBytes);
                StringBuilder sb = new StringBuilder(digest.length * 3);
                for (int i = 0; i < digest.length; ++i) {
                    if (i > 0)
                        sb.append(':');
                    // Masking with 0xFF turns the signed byte into 0..255, so a negative byte
                    // still prints as two hex digits. Locale.US keeps the output in ASCII.
                    sb.append(String.format(Locale.US, "%02x", digest[i] & 0xFF));
                }
                signatureStr = sb.toString();
            }
        } catch (Exception e) {
            // Fall back to an empty signature string.
        }
        return signatureStr;
    }

    public boolean hasSystemFeature(String name) {
        if (mAppContext == null)
            return false;

        PackageManager packageManager = mAppContext.getPackageManager();
        if (packageManager != null && packageManager.hasSystemFeature(name)) {
            return true;
        }
        return false;
    }

    /**
     * Treats the device as a tablet when its smallest screen width is at least 600 dp, in either
     * orientation. For example, 600 gives true and 599 gives false.
     */
    public boolean isTablet() {
        if (mAppContext == null)
            return false;

        int smallestWidthDp = mAppContext.getResources().getConfiguration().smallestScreenWidthDp;
        if (smallestWidthDp >= 600) {
            return true;
        }
        return false;
    }

    public void onCreate(Activity activity) {
        mAppContext = activity.getApplicationContext();
        mActivityRef = new WeakReference<>(activity);
    }

    /**
     * Returns false when the Activity is gone or when starting the view intent throws. Returns
     * true once the intent has started.
     */
    public boolean openURL(String theUrl) {
        Activity activity = mActivityRef.get();
        if (activity == null)
            return false;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(theUrl));
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the cutout insets from the root window insets, which exist only on API 28 and later.
     * Native code gets no callback when there is no cutout, and any exception is printed.
     */
    public void refreshSafeAreaInsets() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Activity activity = mActivityRef.get();
            if (activity == null)
                return;

            try {
                DisplayCutout cutout = activity.findViewById(android.R.id.content).getRootView().getRootWindowInsets().getDisplayCutout();
                if (cutout != null)
                    nativeSetSafeInsets(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight(), cutout.getSafeInsetTop(), cutout.getSafeInsetBottom());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts a new entry into the shared image collection, writes the bytes to it, then opens a
     * chooser to send that URI with the given subject. It returns silently when the content, MIME
     * type, context or Activity is missing, and it logs any failure.
     */
    public void shareBinaryContent(byte[] content, String mimeType, String subject, String title) {
        if (mAppContext == null || content == null || mimeType == null)
            return;

        Activity activity = mActivityRef.get();
        if (activity == null)
            return;

        try {
            // Save binary content to gallery/photos.
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            Uri uri = mAppContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream outputStream = mAppContext.getContentResolver().openOutputStream(uri)) {
                outputStream.write(content);
            }

            // Launch share activity.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(mimeType);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            activity.startActivity(Intent.createChooser(intent, title));
        } catch (Throwable tr) {
            Log.e(LOGTAG, "shareBinaryContent()", tr);
        }
    }

    public void showAlert(String title, String text) {
        Activity activity = mActivityRef.get();
        if (activity == null)
            return;

        // The dialog cannot be cancelled, and its only button finishes the Activity.
        Runnable alertRunnable = () -> {
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(text)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    })
                    .setCancelable(false)
                    .show();
        };

        if (Looper.myLooper() == Looper.getMainLooper()) {
            alertRunnable.run();
        } else {
            mMainHandler.post(alertRunnable);
        }
    }

    public void showToast(String msg) {
        if (mAppContext == null)
            return;

        // The toast uses the application context, so it still shows after the Activity is gone.
        Runnable toastRunnable = () -> {
            Toast.makeText(mAppContext, msg, Toast.LENGTH_LONG).show();
        };

        if (Looper.myLooper() == Looper.getMainLooper()) {
            toastRunnable.run();
        } else {
            mMainHandler.post(toastRunnable);
        }
    }
}
