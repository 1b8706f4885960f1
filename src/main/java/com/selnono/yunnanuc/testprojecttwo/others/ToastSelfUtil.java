/*
 * Shows toasts through one shared Toast, cancelling the previous one before each new one, so
 * messages replace each other instead of queueing. Both methods pass their work as a Runnable to
 * BackgroundTasks' runOnUiThread and differ only in duration.
 */
package com.selnono.yunnanuc.testprojecttwo.others;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具
 */
public class ToastSelfUtil {

    /**
     * Shared by both methods and read or written only inside the posted Runnables.
     */
    private static Toast mToast;

    public static final void toastLongMessage(final Context context, final String message) {
        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Cancelling here cuts short a toast still on screen from either method before the
                // new one shows.
                if (mToast != null) {
                    mToast.cancel();
                    mToast = null;
                }
                mToast =  Toast.makeText(context, message, Toast.LENGTH_LONG);
                mToast.show();
            }
        });
    }

    public static final void toastShortMessage(final Context context, final String message) {
        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mToast != null) {
                    mToast.cancel();
                    mToast = null;
                }
                mToast =  Toast.makeText(context, message, Toast.LENGTH_SHORT);
                mToast.show();
            }
        });
    }
}
