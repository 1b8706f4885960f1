/*
 * Fades the title bar in as content below it scrolls, as a CoordinatorLayout behavior attached to
 * a YncceTitleBarLayout. It accepts every nested scroll, keeps a running sum of the vertical
 * distance the scrolling view consumed, and maps that sum onto the bar's alpha. The sum lives in
 * the behavior instance, so it carries over from one scroll gesture to the next.
 */
package com.selnono.yunnanuc.testprojecttwo.self;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.selnono.yunnanuc.testprojecttwo.home.message.HomeMessageActivity;
import com.selnono.yunnanuc.testprojecttwo.others.titleBar.YncceTitleBarLayout;

/**
 * 做渐变，
 */
public class TransluncentBehavior extends CoordinatorLayout.Behavior<YncceTitleBarLayout> {
    private static final String TAG = HomeMessageActivity.class.getSimpleName();
    private static final int show_speed = 3;

    /**
     * Running total of consumed vertical scroll; scrolling back up subtracts from it, so it moves
     * back toward 0.
     */
    private int offsetY = 0;


    public TransluncentBehavior(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull YncceTitleBarLayout child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Returning true for any axis and type makes the layout deliver the later onNestedScroll
        // calls that drive the fade.
        return true;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull YncceTitleBarLayout child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull YncceTitleBarLayout child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);

        int previousOffsetY = offsetY;
        // Only dyConsumed is added, so distance the scrolling view could not take (dyUnconsumed)
        // does not move the fade.
        offsetY += dyConsumed;
        Log.d(TAG, "onNestedPreScroll: " + offsetY);

        int minVerticalOffset = 0;
        int maxVerticalOffset = 160;
        int allRangVerticalOffset = maxVerticalOffset - minVerticalOffset;
        int step = offsetY / allRangVerticalOffset;

        // Alpha changes while offsetY is in (0, 160], or when it leaves that range, where it takes
        // the end value; otherwise the last alpha set stays.
        if((offsetY > 0 && offsetY <= allRangVerticalOffset)
                || (previousOffsetY > 0 && previousOffsetY <= allRangVerticalOffset)){
            int clampedOffsetY = Math.max(0, Math.min(offsetY, allRangVerticalOffset));
            // Alpha tops out at 0.6, not 1. An offsetY of 80 gives 80 * 0.6 / 160 = 0.3, and any
            // offset at or past 160 is clamped to 160, giving 0.6.
            float pianyi = (float)(clampedOffsetY * 0.6);
            float w = pianyi / allRangVerticalOffset;
            child.setAlpha(w);
        }
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull YncceTitleBarLayout child, @NonNull View dependency) {
        return true;
    }

}
