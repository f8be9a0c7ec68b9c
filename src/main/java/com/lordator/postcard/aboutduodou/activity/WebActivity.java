/*
 * Shows a full-screen WebView, built in code with no layout file, that loads about.html from the
 * app's bundled assets.
 */
package com.lordator.postcard.aboutduodou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 关于朵朵：显示随应用打包的 assets/about.html
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl("file:///android_asset/about.html");
    }
}
