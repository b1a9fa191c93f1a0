/*
 * Checks that every age-signal request ends in exactly one engine callback: under age, not under
 * age, or unknown. A test swaps the helper's manager for the library's fake, then queues access
 * results, signal results or exceptions for each request.
 */
package com.garlatec;

import com.garlatec.cobalt.MainActivity;
import com.google.android.play.agesignals.AgeSignalsAccessResult;
import com.google.android.play.agesignals.AgeSignalsException;
import com.google.android.play.agesignals.AgeSignalsResult;
import com.google.android.play.agesignals.testing.FakeAgeSignalsManager;

import engine.Engine;
import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VuAgeHelperTest {
    private static final String UNDER = "VuAgeHelper.nativeOnAgeSignalUnderAge()";
    private static final String NOT_UNDER = "VuAgeHelper.nativeOnAgeSignalNotUnderAge()";
    private static final String UNKNOWN = "VuAgeHelper.nativeOnAgeSignalUnknown()";

    private final MainActivity activity = Host.launch(MainActivity.class, null).get();
    private final VuAgeHelper age = VuAgeHelper.getInstance();

    /**
     * Returns the engine calls as they stand when the first age-signal callback arrives, after
     * clearing any earlier ones.
     */
    private List<String> check() {
        Engine.clear();
        age.checkAgeSignal();
        Host.awaitCall("VuAgeHelper.nativeOnAgeSignal");
        return Engine.calls();
    }

    @Test
    public void withoutAPlayStoreTheAgeIsUnknown() {
        assertEquals(List.of(UNKNOWN), check());
    }

    @Test
    public void eachSignalEndsInExactlyOneCallback() {
        FakeAgeSignalsManager play = new FakeAgeSignalsManager();
        ReflectionHelpers.setField(age, "mAgeSignalsManager", play);
        // A failed access request and an access status of 2 both end as unknown; only access
        // status 1 goes on to read the age signal.
        play.setNextRequestAgeSignalsAccessException(new AgeSignalsException(-2));
        assertEquals(List.of(UNKNOWN), check());
        play.setNextAgeSignalsAccessResult(AgeSignalsAccessResult.builder().setAgeSignalsStatus(2).build());
        assertEquals(List.of(UNKNOWN), check());

        // Each row lists the significant-change status, lower age, upper age and the expected
        // callback. For example, lower 13 with no upper gives not under age, while status 3 with
        // an 18–20 range still gives under age.
        Object[][] rows = {
                {3, 18, 20, UNDER}, {2, 10, 12, UNKNOWN}, {null, null, 20, UNKNOWN}, {null, 13, null, NOT_UNDER},
                {null, 16, 17, NOT_UNDER}, {1, 13, 17, UNDER}};
        for (Object[] row : rows) {
            play.setNextAgeSignalsAccessResult(AgeSignalsAccessResult.builder().setAgeSignalsStatus(1).build());
            play.setNextAgeSignalsResult(AgeSignalsResult.builder().setSignificantChangeStatus((Integer) row[0])
                    .setAgeLower((Integer) row[1]).setAgeUpper((Integer) row[2]).build());
            assertEquals(List.of(row[3]), check());
        }
        play.setNextAgeSignalsAccessResult(AgeSignalsAccessResult.builder().setAgeSignalsStatus(1).build());
        // With access granted, an exception from the signal request itself ends as unknown.
        play.setNextAgeSignalsException(new AgeSignalsException(-2));
        assertEquals(List.of(UNKNOWN), check());
    }
}
