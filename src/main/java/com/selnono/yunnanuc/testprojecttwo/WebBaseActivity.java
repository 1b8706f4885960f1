package com.selnono.yunnanuc.testprojecttwo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The superclass of the two H5 host screens: it makes their WebView, and holds the flags they set.
 */
public class WebBaseActivity extends BaseActivity {
    /** The page asks to reload when the screen shows again. */
    public boolean ifReload;
    /** The page has taken the back key. */
    public boolean ifstopBack;
    private WebView mWebView;

    public WebView getWebView() {
        if (mWebView == null) {
            mWebView = newWebView(this);
        }
        return mWebView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    static WebView newWebView(Context context) {
        WebView webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        return webView;
    }
}
