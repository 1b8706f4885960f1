/*
 * Mirrors WebChromeClient's onShowCustomView and onHideCustomView hooks and adds isVideoState, a
 * boolean query implementers define.
 */
package com.selnono.yunnanuc.testprojecttwo.utils.webviewMovie;

import android.view.View;
import android.webkit.WebChromeClient;

public interface IVideo {

    boolean isVideoState();

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();
}
