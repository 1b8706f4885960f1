/*
 * Declares a single no-argument callback, onTimer, for implementers to supply.
 */
package com.selnono.yunnanuc.testprojecttwo.utils.timer;

public interface ITimerListener {
    void onTimer();
}
