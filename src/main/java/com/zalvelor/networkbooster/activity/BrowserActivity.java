/*
 * Shows one web page inside the app, with a back arrow in the title bar. onCreate attaches the
 * page and progress clients to the web view and turns on JavaScript. It then takes the address and
 * title from the launching intent, or falls back to the privacy page and the announcement title.
 * The back key steps through the web view's history before it leaves the screen.
 */
package com.zalvelor.networkbooster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;

public class BrowserActivity extends ForegroundActivity {
    private WebView webView = null;
    ProgressBar   progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_browser);

        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        // Sets the bar's range to 0 through 100, the scale WebChromeClient uses for page progress.
        progressBar.setMax(100);
        webView.setWebViewClient(new BrowserWebViewClient(this, (byte) 0));
        webView.setWebChromeClient(new BrowserChromeClient(this, (byte) 0));
        try {
            webView.getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
        }

        String address;
        TextView tvTitle = (TextView) findViewById(R.id.txt_title);
        Intent intent = getIntent();
        // With fromAboutUsURL present, the title comes from the fromAboutUsTitle extra exactly as
        // passed.
        if (intent.hasExtra("fromAboutUsURL")) {
            address = getIntent().getStringExtra("fromAboutUsURL");
            tvTitle.setText(getIntent().getStringExtra("fromAboutUsTitle"));
        } else {
            tvTitle.setText(getResources().getString(
                    R.string.txt_announcement));
            address = privacyPolicyUrl();
        }

        // Both clients are attached above, so this first load already reports through them.
        webView.loadUrl(address);

        findViewById(R.id.tv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity only when the web view has no earlier page. Otherwise it goes
        // back one page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /** The privacy page: a setting (networkbooster.privacy.url) so that runs here can point it at a local server. */
    static String privacyPolicyUrl() {
        return System.getProperty("networkbooster.privacy.url", "http://www.appmaker.example/powerclean/privacypolicy.html");
    }
}
