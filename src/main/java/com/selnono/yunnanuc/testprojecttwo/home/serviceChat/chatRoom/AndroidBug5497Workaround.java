/*
 * Keeps a chat screen's content above the soft keyboard by resizing the activity's root content
 * child. assistActivity waits until mainView is laid out, stores its height as the keyboard-free
 * height, then builds an instance. Each global layout pass calls possiblyResizeChildOfContent,
 * which compares the visible window height with that stored height and sets the child's layout
 * height to match. The static height is shared by every instance and is overwritten on each
 * assistActivity call.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.selnono.yunnanuc.testprojecttwo.utils.ScreenUtil;

public class AndroidBug5497Workaround {
 
    // To use this class, invoke assistActivity() on an Activity that already
    // has its content view set.

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    /**
     * Height of mainView captured before any keyboard appears; every resize decision measures
     * against it.
     */
    private static int usableHeightSansKeyboard = 0;

    public static void assistActivity (Activity activity, View mainView) {
        // Posting defers the read until mainView has been laid out; read earlier, getHeight would
        // report 0.
        mainView.post( new Runnable() {
            @Override
            public void run() {
                usableHeightSansKeyboard = mainView.getHeight();
                new AndroidBug5497Workaround(activity,mainView);
            }
        });
    }

    private AndroidBug5497Workaround (Activity activity, View mainView) {
        // The content view must already be set, or getChildAt(0) returns null and the listener
        // setup fails.
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent(activity,mainView);
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent(Activity activity,View mainView) {
        int usableHeightNow = computeUsableHeight(activity);
        // Only height changes are handled, so repeated layout passes with the same visible height
        // do nothing.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = AndroidBug5497Workaround.usableHeightSansKeyboard;
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A shrink of more than a quarter counts as the keyboard showing: with a stored 2000
            // and 1200 now, 800 > 500 sets the height to 1200; with 1700 now, 300 ≤ 500 restores
            // 2000.
            if (heightDifference > (usableHeightSansKeyboard/4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight(Activity activity) {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Adds the status bar height to the visible frame height before it is compared with the
        // stored height.
        return (r.bottom - r.top) + ScreenUtil.getStatusBarHeight(activity);
    }
}
