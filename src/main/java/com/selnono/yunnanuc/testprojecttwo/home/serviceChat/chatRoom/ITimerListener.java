/*
 * Declares a callback with no arguments, onTimer, extending the timer listener interface in the
 * utils timer package.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom;

public interface ITimerListener extends com.selnono.yunnanuc.testprojecttwo.utils.timer.ITimerListener {
    void onTimer();
}
