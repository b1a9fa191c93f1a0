/*
 * Connects the game's native code to Google Play in-app billing and the in-app review prompt. The
 * host activity calls onCreate first, which stores the contexts and creates the id lists. It then
 * registers product ids and calls initialize, which builds and connects a BillingConnector on the
 * UI thread. Listener callbacks pass prices, owned items, purchase tokens and receipts to native
 * methods. During an active purchase, billing errors become a message key plus a response code for
 * finishPurchaseFlow. onDestroy releases the connector.
 */
package com.garlatec;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.garlatec.cobalt.MainActivity;

import games.moisoni.google_iab.BillingConnector;
import games.moisoni.google_iab.enums.ProductType;
import games.moisoni.google_iab.listeners.BillingEventListener;
import games.moisoni.google_iab.models.BillingResponse;
import games.moisoni.google_iab.models.ProductInfo;
import games.moisoni.google_iab.models.PurchaseInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

// In-app billing helper
public class VuBillingHelper {
	// Debug variables
	private static final String mDebugTag = "Billing";
	/**
	 * While false, logDebug and logInfo print nothing; logWarning and logError always write to the
	 * log.
	 */
	private static final boolean mDebugLog = false;

	// Native functions
	public static native boolean isConsumable(final String productId);
	/**
	 * The value is the price in currency units, converted from micros in onProductsFetched.
	 */
	public static native void setItemPrice(final String productId, final String price, final String currency, final double value); // Set item price from info passed back from Play Billing Library
	public static native void addOwnedItem(final String productId); // Add non-consumable item from info passed back from Play Billing Library
	public static native void setTransactionId(final String orderId);
	public static native void verifyPurchase(final String productId, final String receipt, final String signature, final String purchaseToken);
	/**
	 * initialize passes this key as the BillingConnector's public key.
	 */
	public static native String getPublicKey();
	public static native void showMessage(final String key);
	/**
	 * The codes sent from this class are IAP_ERROR, IAP_CANCELED and IAP_DEFERRED.
	 */
	public static native void finishPurchaseFlow(final String responseCode);

	// Singleton instance
	private static VuBillingHelper smInstance = new VuBillingHelper();
	/**
	 * The instance is created when the class loads, so every caller shares one helper and its
	 * state.
	 */
	public static VuBillingHelper getInstance() {
		return smInstance;
	}

	// Members
	private Context mAppContext = null;
	/**
	 * Until onCreate runs, get() returns null, so initialize, startPurchase and showReviewPrompt
	 * return early. The weak reference does not keep a destroyed activity alive.
	 */
	private WeakReference<MainActivity> mActivityRef = new WeakReference<>(null);
	private BillingConnector mBillingConnector;
	private List<String> mConsumableIds;
	private List<String> mNonConsumableIds;

	// If we are actively purchasing an item,
	// this flag indicates that we should show any error messages
	private boolean mShowMessages = false;

	// Public functions
	public void onCreate(MainActivity activity) {
		logDebug("VuBillingHelper.onCreate()");
		// The application context is kept because it outlives the activity and is what the billing
		// and review clients are given.
		mAppContext = activity.getApplicationContext();
		mActivityRef = new WeakReference<>(activity);

		// Each onCreate replaces the lists, which drops any ids added earlier. Calling
		// addConsumableId or addNonConsumableId before onCreate hits a null list.
		mConsumableIds = new ArrayList<>();
		mNonConsumableIds = new ArrayList<>();
	}

	public void onDestroy() {
		logDebug("VuBillingHelper.onDestroy()");

		if(mBillingConnector != null) {
			// Nulling the field after release makes a second onDestroy call do nothing.
			mBillingConnector.release();
			mBillingConnector = null;
		}
	}

	public void addConsumableId(final String itemId) {
		// A duplicate id is ignored, so registering the same product twice leaves one entry.
		if(!mConsumableIds.contains(itemId))
			mConsumableIds.add(itemId);
	}

	public void addNonConsumableId(final String itemId) {
		if(!mNonConsumableIds.contains(itemId))
			mNonConsumableIds.add(itemId);
	}

	public void initialize() {
		logDebug("VuBillingHelper.initialize()");

		final MainActivity activity = mActivityRef.get();
		if(activity == null || mAppContext == null)
			return;

		// The connector is built on the UI thread and given the activity's lifecycle, so ids
		// should be registered before this call.
		activity.runOnUiThread(() -> {
			try {
				mBillingConnector = new BillingConnector(mAppContext, getPublicKey(), activity.getLifecycle());
				mBillingConnector.setBillingEventListener(mBillingEventListener);
				mBillingConnector.setConsumableIds(mConsumableIds);
				mBillingConnector.setNonConsumableIds(mNonConsumableIds);
				// With these two set, the connector acknowledges or consumes each purchase itself,
				// which leads to the onPurchaseAcknowledged and onPurchaseConsumed callbacks
				// below.
				mBillingConnector.autoAcknowledge();
				mBillingConnector.autoConsume();
				mBillingConnector.connect();
			}
			catch(Throwable tr) {
				// Any failure here, including in the native key lookup, is only logged, and no
				// exception reaches the caller.
				Log.e(mDebugTag, "initialize()", tr);
			}
		});
	}

	public void startPurchase(final String itemId) {
		final MainActivity activity = mActivityRef.get();
		if(activity == null || mAppContext == null) {
			// Let the native code handle restoring the game state
			showMessage("BillingUnavailable");
			// The message is shown before the flow is finished, the same order onBillingError
			// uses.
			finishPurchaseFlow("IAP_ERROR");
			return;
		}
		logDebug("startPurchase() itemId: " + itemId);

		// Start the purchase on a separate thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Set before the readiness check, so errors from this purchase reach the user
				// through onBillingError.
				mShowMessages = true;
				// When the connector is not ready, the result matches the missing-activity case:
				// BillingUnavailable and IAP_ERROR.
				if(mBillingConnector.isReady()) {
					mBillingConnector.purchase(activity, itemId);
				}
				else {
					showMessage("BillingUnavailable");
					finishPurchaseFlow("IAP_ERROR");
				}
			}
		}).start();
	}

	public void showReviewPrompt() {
		final MainActivity activity = mActivityRef.get();
		if(activity == null || mAppContext == null) {
			return;
		}

		// Show the rating dialog
		final ReviewManager manager = ReviewManagerFactory.create(mAppContext);
		// The request is asynchronous; the flow is launched only from the listener once a
		// ReviewInfo is available.
		Task<ReviewInfo> request = manager.requestReviewFlow();

		request.addOnCompleteListener(task -> {
			try {
				if (task.isSuccessful()) {
					logInfo("Review task is successful.");
					ReviewInfo reviewInfo = task.getResult();
					// The ReviewInfo from the successful request is required to launch the flow on
					// the stored activity.
					Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
					flow.addOnCompleteListener(task1 -> {
						// The flow has finished, whatever the result
						logInfo("Review task finished.");
					});
				} else {
					// There was some problem, continue regardless of the result.
					logInfo("Review task is unsuccessful.  Error code " + ((ReviewException)task.getException()).getErrorCode());
				}
			}
			catch(Exception e) {
				// Exceptions inside the listener are printed and not rethrown, so a failed prompt
				// does not stop the game.
				e.printStackTrace();
			}
		});
	}

	// Private functions
	void logDebug(String message) {
		if(mDebugLog)
			Log.d(mDebugTag, "DEBUG: " + message);
	}

	void logInfo(String message) {
		if (mDebugLog)
			Log.i(mDebugTag, "In-app billing info: " + message);
	}

	void logWarning(String message) {
		Log.w(mDebugTag, "In-app billing warning: " + message);
	}

	void logError(String message) {
		Log.e(mDebugTag, "In-app billing error: " + message);
	}

	/**
	 * Every result from the connector enters here and is forwarded to native code; only
	 * onBillingError reads mShowMessages.
	 */
	BillingEventListener mBillingEventListener = new BillingEventListener() {
		@Override
		public void onProductsFetched(List<ProductInfo> list) {
			logDebug("onProductsFetched()");
			// The amount is scaled from micros, for example 1990000 * 1.0E-6 = 1.99.
			for(final ProductInfo productInfo : list) {
				// Pass the formatted price, the currency code and the price converted from micros
				setItemPrice(productInfo.getProduct(), productInfo.getOneTimePurchaseOfferFormattedPrice(), productInfo.getOneTimePurchaseOfferPriceCurrencyCode(), productInfo.getOneTimePurchaseOfferPriceAmountMicros() * 1.0E-6);
			}
		}
		@Override
		public void onProductQueryError(String key, BillingResponse billingResponse) {
			// Not used at the moment
		}

		@Override
		public void onPurchasedProductsFetched(ProductType productType, List<PurchaseInfo> purchases) {
			// Grant entitlement for fetched non-consumable purchases
			logDebug("onPurchasedProductsFetched()");
			// The native lookups run on a new thread. Consumable purchases are skipped, and each
			// non-consumable is reported as owned.
			new Thread(new Runnable() {
				@Override
				public void run() {
					for(final PurchaseInfo purchaseInfo : purchases) {
						if(!isConsumable(purchaseInfo.getProduct())) {
							logDebug("Fetched non-consumable " + purchaseInfo.getProduct());
							addOwnedItem(purchaseInfo.getProduct());
						}
					}
				}
			}).start();
		}

		@Override
		public void onProductsPurchased(List<PurchaseInfo> purchases) {
			logDebug("onProductsPurchased()");
			for(final PurchaseInfo purchaseInfo : purchases) {
				logDebug("TransactionId = " + purchaseInfo.getPurchaseToken());
				// The purchase token is used as the transaction id. With several purchases, each
				// is passed in list order, so native code receives the last one last.
				setTransactionId(purchaseInfo.getPurchaseToken());
			}
		}

		@Override
		public void onPurchaseAcknowledged(PurchaseInfo purchaseInfo) {
			logDebug("onPurchaseAcknowledged() " + purchaseInfo.getProduct());
			final String itemId = purchaseInfo.getProduct();
			// The original JSON is passed as the receipt, together with its signature, for native
			// verification.
			verifyPurchase(itemId, purchaseInfo.getOriginalJson(), purchaseInfo.getSignature(), purchaseInfo.getPurchaseToken());
		}

		@Override
		public void onPurchaseConsumed(PurchaseInfo purchaseInfo) {
			logDebug("onPurchaseConsumed() " + purchaseInfo.getProduct());
			final String itemId = purchaseInfo.getProduct();
			verifyPurchase(itemId, purchaseInfo.getOriginalJson(), purchaseInfo.getSignature(), purchaseInfo.getPurchaseToken());
		}

		@Override
		public void onBillingError(BillingConnector billingConnector, BillingResponse billingResponse) {
			logError("onBillingError() Error type: " + billingResponse.getErrorType() + " Response code: " + billingResponse.getResponseCode() + " Message: " + billingResponse.getDebugMessage());

			// Outside an active purchase, errors are only logged.
			if(mShowMessages) {
				// These defaults are kept by the consume and acknowledge cases, which report the
				// purchase as deferred.
				String messageKey = "Deferred";
				String responseCode = "IAP_DEFERRED";
				switch(billingResponse.getErrorType()) {
					// Consumption errors are reported as deferred
					case CONSUME_ERROR:
					case CONSUME_WARNING:
						break;

					// Acknowledgment errors are reported as deferred
					case ACKNOWLEDGE_ERROR:
					case ACKNOWLEDGE_WARNING:
						break;

					case USER_CANCELED:
						messageKey = "UserCanceled";
						responseCode = "IAP_CANCELED";
						break;

					case SERVICE_UNAVAILABLE:
						messageKey = "ServiceUnavailable";
						responseCode = "IAP_ERROR";
						break;

					case BILLING_UNAVAILABLE:
						messageKey = "BillingUnavailable";
						responseCode = "IAP_ERROR";
						break;

					case ITEM_UNAVAILABLE:
						messageKey = "ItemUnavailable";
						responseCode = "IAP_ERROR";
						break;

					case DEVELOPER_ERROR:
						messageKey = "DeveloperError";
						responseCode = "IAP_ERROR";
						break;

					case ITEM_ALREADY_OWNED:
						messageKey = "AlreadyOwned";
						responseCode = "IAP_ERROR";
						break;

					case ITEM_NOT_OWNED:
						messageKey = "NotOwned";
						responseCode = "IAP_ERROR";
						break;

					// Any other error type is shown as a generic Error with IAP_ERROR.
					default:
						messageKey = "Error";
						responseCode = "IAP_ERROR";
						break;
				}

				// The message is shown first, then the response code ends the native purchase
				// flow.
				showMessage(messageKey);
				finishPurchaseFlow(responseCode);
			}
		}
	};
}
