/*
 * Start and end hooks. SaveFileTask calls onRequestEnd once the downloaded file has been written.
 */
package com.selnono.yunnanuc.testprojecttwo.helper.net.callback;

public interface IRequest {
    void onRequestStart();

    void onRequestEnd();
}
