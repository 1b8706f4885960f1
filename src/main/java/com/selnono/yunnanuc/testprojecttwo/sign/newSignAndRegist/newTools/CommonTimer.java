package com.selnono.yunnanuc.testprojecttwo.sign.newSignAndRegist.newTools;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.WeakHashMap;

/**
 * The 60 s wait before another SMS code may be asked for, shared by the two sign-in screens.
 * It reports to the screen that registered last, on the main thread: {type:"status", status:"stop"|"running"}
 * and, while ticks are delivered, {type:"count", count:seconds left}.
 */
public class CommonTimer {

    public interface ICommonTimer {
        void callTimerResult(WeakHashMap<String, Object> result);
    }

    private static final int SECONDS = 60;
    private static CommonTimer instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = this::tick;
    private ICommonTimer mListener;
    /** uptime at which the running countdown ends; 0 when none runs */
    private long mEndTime;
    private boolean mTicking;

    public static synchronized CommonTimer getInstance() {
        if (instance == null) {
            instance = new CommonTimer();
        }
        return instance;
    }

    /** registers the screen's listener and tells it at once whether a countdown runs */
    public void getCurrentTimerState(ICommonTimer listener) {
        mListener = listener;
        report(status(secondsLeft() > 0 ? "running" : "stop"));
    }

    /** starts the wait after a code was sent */
    public void startTimer(Activity activity) {
        mEndTime = SystemClock.uptimeMillis() + SECONDS * 1000L;
        report(status("running"));
        startBackCount();
    }

    /** delivers the seconds left once a second until the wait is over */
    public void startBackCount() {
        if (!mTicking) {
            mTicking = true;
            mHandler.post(mTick);
        }
    }

    public void stopBackCount() {
        mTicking = false;
        mHandler.removeCallbacks(mTick);
    }

    private void tick() {
        int left = secondsLeft();
        if (left > 0) {
            WeakHashMap<String, Object> result = new WeakHashMap<>();
            result.put("type", "count");
            result.put("count", left);
            report(result);
            mHandler.postDelayed(mTick, 1000);
            return;
        }
        mTicking = false;
        if (mEndTime != 0) {
            mEndTime = 0;
            report(status("stop"));
        }
    }

    private int secondsLeft() {
        long left = mEndTime - SystemClock.uptimeMillis();
        return left > 0 ? (int) ((left + 999) / 1000) : 0;
    }

    private static WeakHashMap<String, Object> status(String status) {
        WeakHashMap<String, Object> result = new WeakHashMap<>();
        result.put("type", "status");
        result.put("status", status);
        return result;
    }

    private void report(WeakHashMap<String, Object> result) {
        if (mListener != null) {
            mListener.callTimerResult(result);
        }
    }
}
