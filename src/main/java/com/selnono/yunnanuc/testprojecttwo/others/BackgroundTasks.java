package com.selnono.yunnanuc.testprojecttwo.others;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread, from whatever thread asks.
 */
public class BackgroundTasks {

    private static BackgroundTasks instance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized void initInstance() {
        if (instance == null) {
            instance = new BackgroundTasks();
        }
    }

    /** initialises on first use too, for screens started before MainActivity */
    public static BackgroundTasks getInstance() {
        initInstance();
        return instance;
    }

    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
