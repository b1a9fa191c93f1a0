/*
 * Posts one notification from WorkManager, built from the worker's input data keys "ChannelId",
 * "Title" and "Text"; tapping it opens MainActivity and dismisses it. doWork skips posting and
 * reports success if onStopped has already set the stop flag. Anything thrown while building or
 * posting is logged and reported as failure.
 */
package com.garlatec;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.garlatec.cobalt.MainActivity;
import com.garlatec.cobalt.googleplay.R;

import java.util.Random;

public class VuNotificationWorker extends Worker{
	/**
	 * Set by onStopped and read only at the start of doWork, so a stop arriving after that check
	 * does not prevent the notification.
	 */
	boolean mWasStopped = false;

	public VuNotificationWorker(
			Context context,
			WorkerParameters params) {
		super(context, params);
	}

	@Override
	public void onStopped() {
		mWasStopped = true;
	}
	
	@Override
	public Result doWork() {

		if (mWasStopped) {
			return Result.success();
		}

		Context context = getApplicationContext();
		try {
			Intent notificationIntent = new Intent(context, MainActivity.class);

			// FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later. With request
			// code 0 and the same intent, every notification shares one PendingIntent, which
			// FLAG_UPDATE_CURRENT updates in place.
			int pendingIntentFlags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
			PendingIntent notificationPendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, pendingIntentFlags);

			NotificationCompat.Builder builder =
					new NotificationCompat.Builder(context, getInputData().getString("ChannelId"))
							.setSmallIcon(R.drawable.notification_small)
							.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
									R.drawable.notification_large))
							.setContentTitle(getInputData().getString("Title"))
							.setContentText(getInputData().getString("Text"))
							.setContentIntent(notificationPendingIntent)
							.setPriority(NotificationCompat.PRIORITY_DEFAULT)
							.setAutoCancel(true);

			NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

			// A fresh random id is used on each run, so a new notification normally appears beside
			// earlier ones instead of replacing them.
			int id = new Random().nextInt();
			notificationManager.notify(id, builder.build());
		}
		
		catch(Throwable t) {
    		Log.e("NotificationHelper", "doWork()", t);
    		// WorkManager does not retry work that returns failure.
    		return Result.failure();
    	}
		
		return Result.success();
	}

}
