/*
 * Tests the billing helper's purchase flow, its listener and the review prompt, each against a
 * launched MainActivity. Purchases are driven through startPurchase and end in a
 * finishPurchaseFlow call. The listener tests call the helper's BillingEventListener directly to
 * see how each event maps to engine calls. Errors are only logged until a purchase has begun;
 * after that, each is mapped to a message and a flow result.
 */
package com.garlatec;

import android.os.Looper;

import com.garlatec.cobalt.MainActivity;

import engine.Engine;
import games.moisoni.google_iab.BillingConnector;
import games.moisoni.google_iab.enums.ErrorType;
import games.moisoni.google_iab.enums.ProductType;
import games.moisoni.google_iab.listeners.BillingEventListener;
import games.moisoni.google_iab.models.BillingResponse;
import games.moisoni.google_iab.models.ProductInfo;
import games.moisoni.google_iab.models.PurchaseInfo;
import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VuBillingHelperTest {
    private final MainActivity activity = Host.launch(MainActivity.class, null).get();
    private final VuBillingHelper billing = VuBillingHelper.getInstance();

    /**
     * Waits for the flow's end, so it returns the message and result the purchase produced.
     */
    private List<String> purchase(String itemId) {
        Engine.clear();
        billing.startPurchase(itemId);
        Host.awaitCall("VuBillingHelper.finishPurchaseFlow");
        return Engine.calls();
    }

    @Test
    public void purchaseEndsUnpaidThroughTheConnector() {
        // The repeated consumable id appears once in the connector's log, so duplicates collapse.
        billing.addConsumableId("coins");
        billing.addConsumableId("coins");
        billing.addNonConsumableId("vip");
        billing.initialize();
        assertTrue(VuAdHelperTest.logged("BillingConnector", "connected; consumables [coins], non-consumables [vip]"));

        // Even with the connector set up, the purchase ends as ItemUnavailable with IAP_ERROR.
        assertEquals(List.of("VuBillingHelper.showMessage(ItemUnavailable)", "VuBillingHelper.finishPurchaseFlow(IAP_ERROR)"), purchase("coins"));
    }

    @Test
    public void purchaseWithoutActivityOrConnectionIsUnavailable() {
        billing.initialize();
        ((BillingConnector) ReflectionHelpers.getField(billing, "mBillingConnector")).release();
        List<String> unavailable = List.of("VuBillingHelper.showMessage(BillingUnavailable)", "VuBillingHelper.finishPurchaseFlow(IAP_ERROR)");
        assertEquals(unavailable, purchase("coins"));

        // A freshly started process has a helper without an activity. Its purchase reports the
        // same pair synchronously, so no await is needed.
        Host.start();
        VuBillingHelper.getInstance().startPurchase("coins");
        assertEquals(unavailable, Engine.calls());
    }

    @Test
    public void listenerEventsReachTheEngine() throws InterruptedException {
        BillingEventListener listener = billing.mBillingEventListener;
        PurchaseInfo vip = new PurchaseInfo("vip", "{\"productId\":\"vip\"}", "c2ln", "token-1");
        // The price in micros, 2500000, reaches the engine as 2500000 / 1,000,000 = 2.5.
        listener.onProductsFetched(List.of(new ProductInfo("coins", "2,50 €", "EUR", 2500000)));
        listener.onProductsPurchased(List.of(vip));
        listener.onPurchaseAcknowledged(vip);
        listener.onPurchaseConsumed(vip);
        listener.onPurchasedProductsFetched(ProductType.INAPP, List.of(vip));
        // addOwnedItem is the last expected call, so waiting for it ensures that all five events
        // have been handled.
        Host.awaitCall("VuBillingHelper.addOwnedItem");

        String verify = "VuBillingHelper.verifyPurchase(vip, {\"productId\":\"vip\"}, c2ln, token-1)";
        assertEquals(List.of("VuBillingHelper.setItemPrice(coins, 2,50 €, EUR, 2.5)", "VuBillingHelper.setTransactionId(token-1)", verify, verify,
                "VuBillingHelper.isConsumable(vip)", "VuBillingHelper.addOwnedItem(vip)"), Engine.calls());
    }

    @Test
    public void errorsAreOnlyLoggedUntilAPurchaseThenMappedToMessages() {
        BillingEventListener listener = billing.mBillingEventListener;
        // No purchase has been started yet, so the error is only logged and the engine hears
        // nothing.
        listener.onBillingError(null, new BillingResponse(ErrorType.USER_CANCELED, "before", 1));
        assertTrue(Engine.calls().isEmpty());
        assertTrue(VuAdHelperTest.logged("Billing", "In-app billing error: onBillingError() Error type: USER_CANCELED Response code: 1 Message: before"));

        billing.initialize();
        purchase("coins");
        // Each row gives the error type, the message shown and the flow result. Consume and
        // acknowledge problems are treated as deferred, a user cancel as canceled, and everything
        // else as an error.
        String[][] expected = {
                {"CONSUME_ERROR", "Deferred", "IAP_DEFERRED"}, {"CONSUME_WARNING", "Deferred", "IAP_DEFERRED"},
                {"ACKNOWLEDGE_ERROR", "Deferred", "IAP_DEFERRED"}, {"ACKNOWLEDGE_WARNING", "Deferred", "IAP_DEFERRED"},
                {"USER_CANCELED", "UserCanceled", "IAP_CANCELED"}, {"SERVICE_UNAVAILABLE", "ServiceUnavailable", "IAP_ERROR"},
                {"BILLING_UNAVAILABLE", "BillingUnavailable", "IAP_ERROR"}, {"ITEM_UNAVAILABLE", "ItemUnavailable", "IAP_ERROR"},
                {"DEVELOPER_ERROR", "DeveloperError", "IAP_ERROR"}, {"ITEM_ALREADY_OWNED", "AlreadyOwned", "IAP_ERROR"},
                {"ITEM_NOT_OWNED", "NotOwned", "IAP_ERROR"}, {"ERROR", "Error", "IAP_ERROR"}};
        // One started purchase is enough: the loop keeps mapping errors without starting another.
        for (String[] row : expected) {
            Engine.clear();
            listener.onBillingError(null, new BillingResponse(ErrorType.valueOf(row[0]), "", 0));
            assertEquals(row[0], List.of("VuBillingHelper.showMessage(" + row[1] + ")", "VuBillingHelper.finishPurchaseFlow(" + row[2] + ")"), Engine.calls());
        }
    }

    @Test
    public void reviewPromptIsRequestedAndItsFailureStaysOutOfTheGame() {
        // With no official Play Store installed, the review request fails in PlayCore's log. Even
        // after the main thread is idled, the game hears nothing of it.
        billing.showReviewPrompt();
        Host.awaitLog("PlayCore", "ReviewService : requestInAppReview (com.garlatec.cobalt.googleplay)");
        Host.awaitLog("PlayCore", "Play Store app is either not installed or not the official version");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Engine.calls().isEmpty());
    }
}
