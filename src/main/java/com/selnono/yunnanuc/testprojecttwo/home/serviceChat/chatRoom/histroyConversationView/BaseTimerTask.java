package com.selnono.yunnanuc.testprojecttwo.home.serviceChat.chatRoom.histroyConversationView;

/**
 * The timer task of utils.timer, for this package's listeners.
 */
public class BaseTimerTask extends com.selnono.yunnanuc.testprojecttwo.utils.timer.BaseTimerTask {

    public BaseTimerTask(ITimerListener timerListener) {
        super(timerListener);
    }
}
