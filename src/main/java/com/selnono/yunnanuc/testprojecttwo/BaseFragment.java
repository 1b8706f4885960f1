package com.selnono.yunnanuc.testprojecttwo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

/**
 * The superclass of the tab fragments. The older H5 tabs take their WebView from getWebView().
 */
public class BaseFragment extends Fragment {
    private WebView mWebView;

    public WebView getWebView() {
        if (mWebView == null && getActivity() != null) {
            mWebView = WebBaseActivity.newWebView(getActivity());
        }
        return mWebView;
    }

    /** Lets the back key go back in the WebView's history first. */
    public void reGetBack() {
        View view = getView();
        if (view == null || mWebView == null) {
            return;
        }
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
            return false;
        });
    }

    /** Opens a link of another site in the browser rather than in the tab's WebView. */
    protected void openExternally(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.d("TAG", "openExternally: " + url);
        }
    }
}
