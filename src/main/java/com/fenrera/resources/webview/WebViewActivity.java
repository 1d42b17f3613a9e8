/*
 * Shows the page named by the EXTRA_URL intent extra in a WebView. onCreate sets the layout, reads
 * the URL and finds the view in that order, because setupWebView needs both. Back presses, pause
 * and resume go to the WebView.
 */
package com.fenrera.resources.webview;

import android.os.Bundle;
import android.webkit.WebView;

import com.fenrera.resources.R;
import com.fenrera.resources.base.BaseActivity;

import java.util.Locale;

public class WebViewActivity extends BaseActivity {

    public static final String EXTRA_URL = "EXTRA_URL";

    private WebView mWebAbout;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        getIntentData();
        initViews();
        setupWebView();
    }

    private void getIntentData() {
        if (getIntent() != null) {
            mUrl = getIntent().getStringExtra(EXTRA_URL);
        }
    }

    private void initViews() {
        mWebAbout = findViewById(R.id.web_view);
    }

    private void setupWebView() {
        // The URL is used as a format string with the default locale as its argument. A URL ending
        // in /%s/ gets en_US there on a US English device.
        mWebAbout.loadUrl(String.format(mUrl, Locale.getDefault()));
        mWebAbout.getSettings().setJavaScriptEnabled(true);
        mWebAbout.setWebViewClient(new CallbackWebView(findViewById(R.id.progress)));
    }

    @Override
    public void onBackPressed() {
        if (mWebAbout.canGoBack()) {
            mWebAbout.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebAbout.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebAbout.onResume();
    }
}
