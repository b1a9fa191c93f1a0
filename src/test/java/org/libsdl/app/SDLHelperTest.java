/*
 * Checks SDLHelper.Finish, which takes semicolon-separated fields from a "v01"-prefixed Base64
 * string, keeps counts in the isAppReadyForReward preferences and shows a centred long toast on
 * some calls. Test data is built by data(), so each test states its fields in plain text.
 * Malformed data must throw before any count is stored.
 */
package org.libsdl.app;

import android.content.Context;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class SDLHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * For example, "id;3;2;Reward unlocked" becomes "v01" followed by the Base64 of those UTF-8
     * bytes; NO_WRAP keeps the result on one line.
     */
    private static String data(String fields) {
        return "v01" + Base64.encodeToString(fields.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Test
    public void rewardsFromTheTargetStepUntilTheLimit() {
        String data = data("id;3;2;Reward unlocked");
        for (int call = 1; call <= 5; call++) {
            SDLHelper.Finish(context, data);
            // With 3 and 2 in the fields, the toast appears on calls 3 and 4 only, with none
            // before the third call and none after the fourth.
            assertEquals("call " + call, call == 3 || call == 4 ? 1 : 0, ShadowToast.shownToastCount());
            if (call == 3) {
                assertEquals("Reward unlocked", ShadowToast.getTextOfLatestToast());
                assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
                assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
            }
            // The toast record is reset on each round, so shownToastCount counts only that call.
            ShadowToast.reset();
        }
        // After five calls the two stored values are 3 and 2, not 5, so the stored counts do not
        // simply track the number of calls.
        assertEquals(3, context.getSharedPreferences("isAppReadyForReward", Context.MODE_PRIVATE).getInt("jvfUJBxM", 0));
        assertEquals(2, context.getSharedPreferences("isAppReadyForReward", Context.MODE_PRIVATE).getInt("CsDraxXA", 0));
    }

    @Test
    public void malformedDataThrowsBeforeCounting() {
        assertThrows(NumberFormatException.class, () -> SDLHelper.Finish(context, data("id;three;2;Reward")));
        // A string shorter than the three-character prefix throws StringIndexOutOfBoundsException.
        assertThrows(StringIndexOutOfBoundsException.class, () -> SDLHelper.Finish(context, "v0"));
        // Neither failure left anything in the preferences.
        assertEquals(0, context.getSharedPreferences("isAppReadyForReward", Context.MODE_PRIVATE).getAll().size());
    }
}
