package com.dordanor.hpb.widget

import android.support.v7.widget.Toolbar
import android.widget.TextView
import com.dordanor.hpb.R
import com.evlero.framelibrary.base.BaseActivity
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * Shows the page of the intent_Url extra under a toolbar titled with the intent_Title extra.
 */
class MyWebActivity : BaseActivity() {

    companion object {
        const val intent_Url = "intent_Url"
        const val intent_Title = "intent_Title"
    }

    override fun setInflateId(): Int {
        return R.layout.activity_web
    }

    override fun initToolbar() {
        // A missing title leaves the toolbar title empty.
        findViewById<TextView>(R.id.mTitle).text = intent.getStringExtra(intent_Title) ?: ""
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
    }

    override fun init() {
        val webView = findViewById<WebView>(R.id.mWebView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.defaultTextEncodingName = "UTF-8"
        // Links open in this WebView rather than in an outside browser.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                return if (url == null) {
                    false
                } else {
                    view.loadUrl(url)
                    true
                }
            }
        }
        val url = intent.getStringExtra(intent_Url) ?: ""
        if (url.isNotEmpty()) {
            webView.loadUrl(url)
        }
    }
}
