package com.garlatec.cobalt;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;

import org.libsdl.app.SDLSurface;

/**
 * SDL surface that receives sensor events on a dedicated thread.
 */
public class CobaltSDLSurface extends SDLSurface {

	private HandlerThread mSensorThread;
	private Handler mSensorHandler;

	public CobaltSDLSurface(Context context) {
		super(context);
	}

	@Override
	public void enableSensor(int sensortype, boolean enabled) {
		if (enabled) {

			// Sensor events are delivered on a dedicated thread
			if (mSensorHandler == null) {

				mSensorThread = new HandlerThread("CobaltSensor");
				mSensorThread.start();
				// Created on enable and reused until the sensor is disabled.
				mSensorHandler = new Handler(mSensorThread.getLooper());
			}

			mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(sensortype), SensorManager.SENSOR_DELAY_GAME, mSensorHandler);
		} else {

			// Disabling unregisters the listener and ends the handler thread.
			mSensorManager.unregisterListener(this, mSensorManager.getDefaultSensor(sensortype));
			if (mSensorThread != null) {
				mSensorThread.quitSafely();
				mSensorThread = null;
				mSensorHandler = null;
			}
		}
	}
}
