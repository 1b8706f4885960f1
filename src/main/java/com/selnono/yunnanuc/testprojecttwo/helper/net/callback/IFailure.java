/*
 * Callback with no arguments. FunctionSwitchManager uses it only to log a failed request.
 */
package com.selnono.yunnanuc.testprojecttwo.helper.net.callback;

public interface IFailure {
    void onFailure();
}
