package com.selnono.yunnanuc.testprojecttwo.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class ScreenUtilTest {

    @Test
    public void convertsDpToPxAndBackAtTheScreensDensity() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(120, ScreenUtil.getPxByDp(40, context));
        assertEquals(220, ScreenUtil.getPxByDp(73.2F, context));
        assertEquals(-690, ScreenUtil.getPxByDp(-230, context));
        assertEquals(40, ScreenUtil.getDpByPx(120, context));
        assertEquals(11, ScreenUtil.getDpByPx(32, context));
    }
}
