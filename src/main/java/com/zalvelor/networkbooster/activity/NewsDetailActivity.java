/*
 * Shows one article page in a WebView, loading a URL that resolveUrl builds from the intent's "id"
 * extra. The WebViewClient callbacks turn pull-to-refresh off while a page loads and back on when
 * it finishes or fails, and they show or hide the progress bar, which the chrome client fills.
 * onRefresh loads the URL the first time and reloads the page after that. A new intent blanks the
 * view before loading the next URL, and the back key walks the page history, stopping before
 * about:blank. An EventCloseNewsPages event finishes the page.
 */
package com.zalvelor.networkbooster.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.eventbus.message.EventCloseNewsPages;
import com.zalvelor.networkbooster.manager.HubiiNewsManager;
import com.zalvelor.networkbooster.view.DisableSwipeRefreshLayout;

import de.greenrobot.event.EventBus;

public class NewsDetailActivity extends ForegroundActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private View webContent;
    private WebView webView;
    ProgressBar progressBar;
    DisableSwipeRefreshLayout refreshLayout;
    /**
     * Null until resolveUrl runs; onCreate and onRefresh treat an empty value as nothing to load.
     */
    String url = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        webContent = findViewById(R.id.rlt_webcontent);
        refreshLayout = (DisableSwipeRefreshLayout) findViewById(R.id.refreshlayout);
        // Pull is off until the first page finishes or fails, so it cannot start a reload during
        // the first load.
        refreshLayout.setRefreshAble(false);
        refreshLayout.setColorSchemeColors(0xffa7cc32, 0xfffab533, 0xffb4b4b4);
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        final WebSettings webSettings = webView.getSettings();
        // Pages without a declared charset are decoded as UTF-8.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        findViewById(R.id.font_icon_back).setOnClickListener(this);

        refreshLayout.setOnRefreshListener(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        resolveUrl(getIntent());
        // onRefresh does the first load here because webView.getUrl() is still null.
        if (!TextUtils.isEmpty(url)) {
            webContent.setVisibility(View.VISIBLE);
            onRefresh();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Loading about:blank first clears the old article from view and puts a blank entry in the
        // history, which onKeyDown treats as a stop so back does not return to the earlier
        // article.
        webView.loadUrl("about:blank");
        resolveUrl(intent);
        webView.loadUrl(url);
    }

    /**
     * For example, id "42" gives the site root plus "article/42?id=" and the detail client id; an
     * empty or missing id leaves the root alone.
     */
    private void resolveUrl(Intent intent) {
        String articleId = intent.getStringExtra("id");
        // Without an id this is the site root. With an id, "article/<id>?id=<client id>" is
        // appended to it.
        // The site root is a setting (networkbooster.hubiiweb.url) so that runs here can point it at a local server.
        url = System.getProperty("networkbooster.hubiiweb.url", "http://www.hubii.com/");
        if (!TextUtils.isEmpty(articleId)) {
            url += "article/" + articleId + "?id=" + HubiiNewsManager.getDetailClientId();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this page; when it was entered from the tools bar, the
        // news list is opened and this slide is used, since finish() skips its own transition in
        // that case.
        super.onBackPressed();
        if (isEnterToolsbar()) {
            Navigator.toNewsList(this, false);
            overridePendingTransition(R.anim.slide_up_in, R.anim.slide_right_out);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (!isEnterToolsbar()) {
            overridePendingTransition(R.anim.slide_empty, R.anim.slide_right_out);
        }
    }

    @Override
    public void onRefresh() {
        // Nothing to load: after one second the spinner stops and pull is switched off again.
        if (TextUtils.isEmpty(url)) {
            refreshLayout.postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                              refreshLayout.setRefreshAble(false);
                                              refreshLayout.setRefreshing(false);
                                          }
                                      }
                    , 1000);
        } else {
            // A null URL means nothing has been loaded yet, so a reload would have nothing to
            // repeat.
            if (webView.getUrl() == null) {
                webView.loadUrl(url);
            } else {
                webView.reload();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.font_icon_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With history [about:blank, A, B] and B current, back goes to A; from A the previous
            // entry is about:blank, so the page is left. canGoBack() ensures the current index is
            // at least 1, so index minus 1 is valid.
            WebBackForwardList history = webView.copyBackForwardList();
            if (!("about:blank".equals(webView.getUrl())) && webView.canGoBack()
                    && !"about:blank".equals(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl())) {
                webView.goBack();//返回上一页面
            } else {
                onBackPressed();
            }
            // Returning true consumes the key, so the default back handling does not run as well.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Pull is switched off while a page loads, so a pull cannot start a second load over
            // the running one.
            refreshLayout.setRefreshAble(false);
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Pull is switched back on and the spinner started by a pull is stopped.
            refreshLayout.setRefreshAble(true);
            refreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A failed load gets the same reset as a finished one, so the user can pull to try
            // again.
            refreshLayout.setRefreshAble(true);
            refreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
        }
    };

    WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // WebView reports progress from 0 to 100.
            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    /**
     * Lets another part of the app close this page through the event bus.
     */
    public void onEventMainThread(EventCloseNewsPages event) {
        if (!isFinishing()) {
            finish();
        }
    }
}
