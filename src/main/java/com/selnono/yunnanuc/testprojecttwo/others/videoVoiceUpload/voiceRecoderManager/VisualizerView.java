/*
 * Keeps up to MAX_BARS levels in a list that addLevel and clear change from any thread and onDraw
 * reads under the same lock, each change asking for a redraw through postInvalidate.
 */
package com.selnono.yunnanuc.testprojecttwo.others.videoVoiceUpload.voiceRecoderManager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the recent volume levels of a recording as bars, newest on the right.
 */
public class VisualizerView extends View {

    private static final int MAX_BARS = 40;

    private final List<Double> levels = new ArrayList<>();
    private final Paint paint = new Paint();

    public VisualizerView(Context context) {
        this(context, null);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF1E88E5"));
    }

    /**
     * Adds a volume level from 0 to 1; any thread.
     */
    public void addLevel(double level) {
        synchronized (levels) {
            levels.add(level);
            // Dropping the oldest level keeps at most 40, so the bars scroll left as new ones
            // come.
            if (levels.size() > MAX_BARS) {
                levels.remove(0);
            }
        }
        postInvalidate();
    }

    /**
     * Empties the bars for the next recording.
     */
    public void clear() {
        synchronized (levels) {
            levels.clear();
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barWidth = getWidth() / (float) MAX_BARS;
        float middle = getHeight() / 2f;
        synchronized (levels) {
            for (int i = 0; i < levels.size(); i++) {
                // Each bar reaches its level times half the height above and below the middle, at
                // least 5%: with height 200 and level 0.5 it spans 50 to 150, and level 0 still
                // draws 95 to 105.
                float half = (float) (Math.max(levels.get(i), 0.05) * middle);
                // Bars are right-aligned in 40 fixed slots: with 10 levels the oldest sits in slot
                // 30 and the newest in slot 39, each filling 60% of its slot.
                float left = (MAX_BARS - levels.size() + i) * barWidth;
                canvas.drawRect(left, middle - half, left + barWidth * 0.6f, middle + half, paint);
            }
        }
    }
}
