/*
 * Provides one shared object that forwards to the Tenjin SDK. onCreate must run first, because it
 * stores the application context. Until then, transaction and eventAdImpressionAdMob return
 * without doing anything. onResume takes the SDK instance from the activity itself and calls
 * connect on every resume.
 */
package com.garlatec;

import android.app.Activity;
import android.content.Context;

import com.tenjin.android.TenjinSDK;

import org.json.JSONObject;

public class VuTenjinHelper {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	static private VuTenjinHelper smInstance = new VuTenjinHelper();
	private final static String TENJIN_SDK_KEY = "YOUR_TENJIN_SDK_KEY";
	private final static boolean mDebugLog = false;
	private Context mAppContext = null;

	static public VuTenjinHelper getInstance() {

		return smInstance;
	}

	public void onCreate(Activity activity) {
		
		debugLog("initialize()");
		
		// The application context is kept rather than the activity, so later SDK calls do not
		// depend on that activity still being alive.
		mAppContext = activity.getApplicationContext();
	}

	public void onResume(Activity activity) {
		
		debugLog("connect()");

		TenjinSDK instance = TenjinSDK.getInstance(activity, TENJIN_SDK_KEY);
		instance.connect();
	}

    public void transaction(String productId, String currencyCode, int quantity, double unitPrice, String transactionId, String receipt) {

		// A purchase reported before onCreate has run is dropped, not queued.
		if (mAppContext == null) {

			return;
		}

		debugLog("transaction() " + productId);

		TenjinSDK instance = TenjinSDK.getInstance(mAppContext, TENJIN_SDK_KEY);
		instance.transaction(productId, currencyCode, quantity, unitPrice, transactionId, receipt);
    }

	public void eventAdImpressionAdMob(JSONObject adMobImpressionData) {

		if (mAppContext == null) {

			return;
		}

		debugLog("eventAdImpressionAdMob()");

		TenjinSDK instance = TenjinSDK.getInstance(mAppContext, TENJIN_SDK_KEY);
		instance.eventAdImpressionAdMob(adMobImpressionData);
	}

	protected void debugLog(String msg) {
	}
}
