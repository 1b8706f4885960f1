/*
 * Timer callback contract that HistroyConversationActivity implements for its load timeout.
 */
package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.histroyConversationView;

public interface ITimerListener extends com.selnono.yunnanuc.testprojecttwo.utils.timer.ITimerListener {
    public void onTimer();
}
