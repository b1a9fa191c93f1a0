/*
 * Stand-in for the billing connector library over Google Play Billing, which can't be had here.
 * It connects, owns nothing and knows no products, so every purchase answers unpaid through
 * onBillingError.
 */
package games.moisoni.google_iab;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;

import games.moisoni.google_iab.enums.ErrorType;
import games.moisoni.google_iab.enums.ProductType;
import games.moisoni.google_iab.listeners.BillingEventListener;
import games.moisoni.google_iab.models.BillingResponse;

import java.util.ArrayList;
import java.util.List;

public class BillingConnector {
    private static final String TAG = "BillingConnector";
    /** Play Billing's response code for a product it has no details of. */
    private static final int ITEM_UNAVAILABLE = 4;

    private BillingEventListener mListener;
    private List<String> mConsumableIds = new ArrayList<>();
    private List<String> mNonConsumableIds = new ArrayList<>();
    private boolean mReady = false;

    public BillingConnector(Context context, String base64Key, Lifecycle lifecycle) {
    }

    public void setBillingEventListener(BillingEventListener listener) {
        mListener = listener;
    }

    public void setConsumableIds(List<String> ids) {
        mConsumableIds = ids;
    }

    public void setNonConsumableIds(List<String> ids) {
        mNonConsumableIds = ids;
    }

    public void autoAcknowledge() {
    }

    public void autoConsume() {
    }

    public void connect() {
        Log.i(TAG, "connected; consumables " + mConsumableIds + ", non-consumables " + mNonConsumableIds);
        mReady = true;
        mListener.onPurchasedProductsFetched(ProductType.INAPP, new ArrayList<>());
    }

    public void release() {
        Log.i(TAG, "released");
        mReady = false;
    }

    public boolean isReady() {
        return mReady;
    }

    public void purchase(Activity activity, String productId) {
        mListener.onBillingError(this, new BillingResponse(ErrorType.ITEM_UNAVAILABLE, "No product details for " + productId, ITEM_UNAVAILABLE));
    }
}
