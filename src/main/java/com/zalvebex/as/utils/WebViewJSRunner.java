package com.zalvebex.as.utils;

import android.webkit.WebView;

public class WebViewJSRunner {

    /**
     * Runs the script in the web view, on the view's thread (callers may be on other threads).
     */
    public static void runIt(final WebView webView, final String js) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }
}
