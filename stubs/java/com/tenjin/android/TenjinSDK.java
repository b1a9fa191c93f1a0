/*
 * Stand-in for the Tenjin SDK. The attribution service can't be reached from here, so each call
 * logs what would be sent.
 */
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class TenjinSDK {
    private static final String TAG = "TenjinSDK";

    private final String mApiKey;
    private final String mPackageName;

    private TenjinSDK(Context context, String apiKey) {
        mApiKey = apiKey;
        mPackageName = context.getPackageName();
    }

    /**
     * Each call builds a new instance in this stub, unlike the Tenjin SDK, which hands back one
     * shared instance.
     */
    public static TenjinSDK getInstance(Context context, String apiKey) {
        return new TenjinSDK(context, apiKey);
    }

    public void connect() {
        Log.i(TAG, "connect key=" + mApiKey + " bundle_id=" + mPackageName);
    }

    public void transaction(String productId, String currencyCode, int quantity, double unitPrice, String transactionId, String receipt) {
        Log.i(TAG, "transaction product_id=" + productId + " currency=" + currencyCode + " quantity=" + quantity
                + " price=" + unitPrice + " transaction_id=" + transactionId + " receipt=" + receipt);
    }

    public void eventAdImpressionAdMob(JSONObject json) {
        Log.i(TAG, "ad_impression admob " + json);
    }
}
