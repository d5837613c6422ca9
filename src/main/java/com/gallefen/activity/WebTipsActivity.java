/*
 * Displays an HTML page from the app's assets, named by the "tipsHtml" intent extra, in a WebView
 * with JavaScript disabled. BACK is swallowed, so the close button, which finishes the activity,
 * is the only way out.
 */
package com.gallefen.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.shiny.base.GalleFenBaseActivity;

import game.sdk.util.ResourceUtil;

public class WebTipsActivity extends GalleFenBaseActivity {
    private Button closeButton;
    private WebView webView;
    private String tipsHtmlPath;

    private void loadTipsPage() {
        this.webView = findViewById(ResourceUtil.getId(this, "privacyWebView"));
        this.webView.loadUrl("file:///android_asset/" + this.tipsHtmlPath);
        this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setJavaScriptEnabled(false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // BACK is swallowed so the page closes only through the close button.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "activity_web_tips"));
        this.tipsHtmlPath = getIntent().getStringExtra("tipsHtml");
        this.closeButton = findViewById(ResourceUtil.getId(this, "close_btn"));
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebTipsActivity.this.finish();
            }
        });
        // Runs after setContentView, because it looks up the WebView in that layout.
        loadTipsPage();
    }
}
