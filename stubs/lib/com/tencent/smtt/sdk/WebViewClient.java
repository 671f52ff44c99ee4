// Stand-in for Tencent X5's WebViewClient: android's WebViewClient with the X5 callback forms.
package com.tencent.smtt.sdk;

/** Android's callbacks are forwarded to the X5-typed ones below, which subclasses override. */
public class WebViewClient extends android.webkit.WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public final boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        return shouldOverrideUrlLoading((WebView) view, url);
    }

    @Override
    public final void onPageFinished(android.webkit.WebView view, String url) {
        onPageFinished((WebView) view, url);
    }
}
