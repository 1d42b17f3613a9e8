/*
 * Web client that makes a given progress view visible when a page starts loading and sets it to
 * GONE when the page finishes. A null view turns both steps into no-ops, so pages still load
 * without an indicator.
 */
package com.fenrera.resources.webview;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class CallbackWebView extends WebViewClient {

    private final View mProgressIndicator;

    public CallbackWebView(View progressIndicator) {
        super();
        mProgressIndicator = progressIndicator;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mProgressIndicator != null) {
            mProgressIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mProgressIndicator != null) {
            mProgressIndicator.setVisibility(View.GONE);
        }
    }
}
