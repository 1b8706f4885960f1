/*
 * Receives a response as a string. SaveFileTask passes the saved file's path here.
 */
package com.selnono.yunnanuc.testprojecttwo.helper.net.callback;

public interface ISuccess {
    void onSuccess(String response);
}
