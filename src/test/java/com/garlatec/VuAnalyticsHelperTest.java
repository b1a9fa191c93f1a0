/*
 * Checks that events built from typed parameters and user properties reach Firebase Analytics,
 * read back from its verbose "FA" log, which Host.start enables. It also checks that calls made
 * before the activity's onCreate send nothing and do not throw.
 */
package com.garlatec;

import com.garlatec.cobalt.MainActivity;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VuAnalyticsHelperTest {

    @Test
    public void eventsAndUserPropertiesReachFirebaseAnalytics() {
        Host.launch(MainActivity.class, null);
        VuAnalyticsHelper analytics = VuAnalyticsHelper.getInstance();
        analytics.startParams();
        analytics.addStringParam("track", "beach");
        analytics.addIntParam("place", 2);
        // 5000000000 is beyond int range; the logged event must carry it whole.
        analytics.addInt64Param("coins", 5000000000L);
        analytics.addFloatParam("seconds", 61.5f);
        analytics.logEvent("race_end");
        analytics.setUserProperty("tier", "gold");

        String event = Host.awaitLog("FA", "Logging event: origin=app,name=race_end,");
        assertTrue(event, event.contains("coins=5000000000") && event.contains("place=2") && event.contains("seconds=61.5") && event.contains("track=beach"));
        Host.awaitLog("FA", "Setting user property: tier, gold");
    }

    @Test
    public void nothingIsSentBeforeOnCreate() {
        // Starting the process without launching means onCreate never runs, so the helper has no
        // analytics instance yet.
        Host.start();
        VuAnalyticsHelper analytics = VuAnalyticsHelper.getInstance();
        analytics.startParams();
        analytics.logEvent("early");
        analytics.setUserProperty("tier", "gold");
        assertNull(analytics.getFirebaseAnalytics());
    }
}
