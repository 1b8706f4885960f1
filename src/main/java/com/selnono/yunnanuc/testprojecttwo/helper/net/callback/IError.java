/*
 * Callback that receives a numeric code and a message. FunctionSwitchManager only logs both.
 */
package com.selnono.yunnanuc.testprojecttwo.helper.net.callback;

public interface IError {
    void onError(int code, String msg);
}
