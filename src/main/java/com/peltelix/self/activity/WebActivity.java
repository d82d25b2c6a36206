/*
 * Activity that shows one web page in a WebView with JavaScript on, opening the "url" extra from
 * its intent. Back steps through the page history before it closes the activity.
 */
package com.peltelix.self.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page at the "url" extra, in the "orientation" extra's screen orientation when given.
 */
public class WebActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is applied only when the extra is present, so the default 0 is never
        // used.
        if (getIntent().hasExtra("orientation")) {
            setRequestedOrientation(getIntent().getIntExtra("orientation", 0));
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain client set, followed links load inside this WebView rather than in an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
