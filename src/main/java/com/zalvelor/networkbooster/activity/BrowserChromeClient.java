/*
 * Mirrors a WebView's load progress onto BrowserActivity's progress bar. When a page reaches 100
 * it resets the bar to zero, so the bar is empty rather than full after each completed load.
 */
package com.zalvelor.networkbooster.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BrowserChromeClient extends WebChromeClient {
    final BrowserActivity browserActivity;

    private BrowserChromeClient(BrowserActivity browseractivity) {
        super();
        browserActivity = browseractivity;
    }

    @Override

    public final void onProgressChanged(WebView webview, int i) {

        browserActivity.progressBar.setProgress(i);
        if (i == 100) {
            browserActivity.progressBar.setProgress(0);

        }
        super.onProgressChanged(webview, i);
    }

    /**
     * The byte argument is ignored. This constructor gives other classes in the package a way to
     * reach the private one.
     */
    BrowserChromeClient(BrowserActivity browseractivity, byte byte0) {
        this(browseractivity);
    }

}
