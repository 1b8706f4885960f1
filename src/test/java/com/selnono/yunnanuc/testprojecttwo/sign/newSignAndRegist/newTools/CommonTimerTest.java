package com.selnono.yunnanuc.testprojecttwo.sign.newSignAndRegist.newTools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonTimerTest {

    @Test
    public void reportsStopWhenIdleAndCountsDownOnceStarted() {
        List<String> reports = new ArrayList<>();
        CommonTimer timer = CommonTimer.getInstance();
        timer.getCurrentTimerState(result -> reports.add(result.get("type") + ":"
                + (result.containsKey("status") ? result.get("status") : result.get("count"))));
        assertEquals("status:stop", reports.get(0));

        reports.clear();
        timer.startTimer(Robolectric.buildActivity(Activity.class).get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("status:running", reports.get(0));
        assertEquals("count:60", reports.get(1));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("count:1", reports.get(reports.size() - 2));
        assertEquals("status:stop", reports.get(reports.size() - 1));
    }
}
