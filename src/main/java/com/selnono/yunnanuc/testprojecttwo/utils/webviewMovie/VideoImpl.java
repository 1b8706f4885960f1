/*
 * Implements IVideo by moving the page's full-screen view into a black FrameLayout added on top of
 * the window's decor view and hiding the WebView. mVideoView, mVideoContainer and mCallback are
 * set together on show and cleared together on hide, and isVideoState reports whether a view is
 * shown.
 */
package com.selnono.yunnanuc.testprojecttwo.utils.webviewMovie;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Full-screen HTML5 video for a WebView: the page's video view is laid over the whole screen in
 * landscape, and taken away again (the WebView shown again) when the page leaves full screen.
 */
public class VideoImpl implements IVideo {

    private final Activity mActivity;
    private final WebView mWebView;
    private View mVideoView = null;
    private FrameLayout mVideoContainer = null;
    private WebChromeClient.CustomViewCallback mCallback = null;

    public VideoImpl(Activity activity, WebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
    }

    @Override
    public boolean isVideoState() {
        return mVideoView != null;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // A second show while one is shown is declined by telling its callback at once that it is
        // hidden; the first view stays.
        if (mVideoView != null) {
            callback.onCustomViewHidden();
            return;
        }
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mVideoContainer = new FrameLayout(mActivity);
        mVideoContainer.setBackgroundColor(0xFF000000);
        mVideoContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        // Adding to the decor view lays the video over the whole window, content and title bars
        // included.
        decor.addView(mVideoContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.setVisibility(View.GONE);
        mVideoView = view;
        mCallback = callback;
    }

    @Override
    public void onHideCustomView() {
        if (mVideoView == null) {
            return;
        }
        // Leaving sets portrait, not whatever orientation was requested before the video.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mVideoContainer.removeAllViews();
        ((ViewGroup) mActivity.getWindow().getDecorView()).removeView(mVideoContainer);
        mWebView.setVisibility(View.VISIBLE);
        // The page is told its view was hidden only after the container is gone and the WebView
        // shows again.
        if (mCallback != null) {
            mCallback.onCustomViewHidden();
        }
        mVideoView = null;
        mVideoContainer = null;
        mCallback = null;
    }
}
