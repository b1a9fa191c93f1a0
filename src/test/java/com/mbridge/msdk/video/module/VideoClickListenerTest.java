/*
 * Checks which click source a VideoClickListener reports. Each click wraps a PlayerView holding
 * the given template in an MBridgeVideoView and its MBridgeVideoView$12 callback, clicks with the
 * given view and reads the first MBridgeVideoView log line. A TextView gives source 1 and a plain
 * View gives source 2, while template 902 logs a template click instead of the video play event.
 */
package com.mbridge.msdk.video.module;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VideoClickListenerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static String click(View view, RewardTemplateMode template) {
        // Cleared first so that get(0) below is this click's first log line and not one left by an
        // earlier click.
        ShadowLog.clear();
        new VideoClickListener(new MBridgeVideoView$12(new MBridgeVideoView(new PlayerView(template)))).onClick(view);
        return ShadowLog.getLogsForTag("MBridgeVideoView").get(0).msg;
    }

    @Test
    public void clickSourceFollowsTheViewAndTemplate902TakesItsOwnReport() {
        // A null template takes the ordinary event path.
        assertEquals("event video_play_click, click source 1", click(new TextView(context), null));
        assertEquals("event video_play_click, click source 2", click(new View(context), new RewardTemplateMode(5)));
        assertEquals("template click, click source 2", click(new View(context), new RewardTemplateMode(902)));
    }
}
