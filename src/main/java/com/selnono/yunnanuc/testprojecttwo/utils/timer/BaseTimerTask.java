package com.selnono.yunnanuc.testprojecttwo.utils.timer;

import java.util.TimerTask;

/**
 * A timer task that hands each run to its listener, on the timer's thread.
 */
public class BaseTimerTask extends TimerTask {

    private final ITimerListener mITimerListener;

    public BaseTimerTask(ITimerListener timerListener) {
        this.mITimerListener = timerListener;
    }

    @Override
    public void run() {
        if (mITimerListener != null) {
            mITimerListener.onTimer();
        }
    }
}
