/*
 * Displays one web page inside the app. onCreate fills the bar title from the intent, sets up the
 * WebView and loads the "url" extra. onBackPressed walks the page history before it leaves the
 * screen, and onDestroy releases the WebView.
 */
package com.zenmerix.eagleeye.view.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenmerix.eagleeye.R;

/**
 * Shows a web page: extras "title" (the bar text) and "url". The close button ends the screen.
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        TextView title = findViewById(R.id.webview_title);
        title.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.webview_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // Script and DOM storage are both switched on, so pages that need JavaScript or local
        // storage can work inside this view.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // A missing or empty "url" leaves the view blank; nothing is loaded.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the pages visited in this view. Only when no history is left
        // does the screen itself close.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The view is destroyed before super.onDestroy. The null check covers a screen torn
            // down before onCreate reached the line that sets the field.
            webView.destroy();
        }
        super.onDestroy();
    }
}
