/*
 * Shadows WebView for Robolectric, appending each URL given to loadUrl and each script given to
 * evaluateJavascript to the one list sent, in call order, before passing the call on to
 * ShadowWebView.
 */
package com.selnono.yunnanuc.testprojecttwo.home;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Robolectric's ShadowWebView, keeping every URL and script the app hands the page, not only the last. */
@Implements(WebView.class)
public class RecordingShadowWebView extends ShadowWebView {

    public final List<String> sent = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        sent.add(url);
        super.loadUrl(url);
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        sent.add(script);
        super.evaluateJavascript(script, callback);
    }
}
