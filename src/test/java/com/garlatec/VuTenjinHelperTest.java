/*
 * Checks that Tenjin events reach the SDK only once MainActivity has been launched, reading what
 * the SDK logs under the TenjinSDK tag. Calls made before the launch leave no log at all. After
 * the launch the log opens with the connect line, followed by the transaction and the ad
 * impression in the order they were sent.
 */
package com.garlatec;

import com.garlatec.cobalt.MainActivity;

import host.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VuTenjinHelperTest {

    @Test
    public void eventsReachTheSdkOnlyAfterOnCreateAndResumeConnects() throws Exception {
        Host.start();
        VuTenjinHelper.getInstance().transaction("coins", "EUR", 2, 0.99, "tx-1", "receipt");
        VuTenjinHelper.getInstance().eventAdImpressionAdMob(new JSONObject());
        // Nothing is logged yet, not even a connect, so the events sent before the launch did not
        // reach the SDK.
        assertTrue(ShadowLog.getLogsForTag("TenjinSDK").isEmpty());

        Host.launch(MainActivity.class, null);
        VuTenjinHelper.getInstance().transaction("coins", "EUR", 2, 0.99, "tx-1", "receipt");
        VuTenjinHelper.getInstance().eventAdImpressionAdMob(new JSONObject().put("ad_unit_id", "unit"));
        assertEquals("connect key=YOUR_TENJIN_SDK_KEY bundle_id=com.garlatec.cobalt.googleplay", ShadowLog.getLogsForTag("TenjinSDK").get(0).msg);
        // Quantity 2 and price 0.99 appear exactly as passed, in the order product, currency,
        // quantity, price, transaction id, receipt.
        assertEquals("transaction product_id=coins currency=EUR quantity=2 price=0.99 transaction_id=tx-1 receipt=receipt",
                ShadowLog.getLogsForTag("TenjinSDK").get(1).msg);
        // The impression's JSON is logged in its compact string form.
        assertEquals("ad_impression admob {\"ad_unit_id\":\"unit\"}", ShadowLog.getLogsForTag("TenjinSDK").get(2).msg);
    }
}
