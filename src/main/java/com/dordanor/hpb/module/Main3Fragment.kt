/*
 * Shows the cooperation web page from Urls.cooperate in a WebView and routes link taps on that
 * page into native screens. After each page load, onPageFinished injects a script that binds every
 * <a> element's onclick to the "btClick" JavaScript bridge, passing the link's index.
 * JavascriptInterface.onClick opens MyWebActivity with one of two URLs for indexes 0 and 1. When
 * that activity returns, onActivityResult steps the WebView back one page. initToolbar and initWeb
 * read views through view!!, so they need the root view that onCreateView sets.
 */
package com.dordanor.hpb.module

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dordanor.hpb.R
import com.dordanor.hpb.config.Urls
import com.dordanor.hpb.widget.MyWebActivity
import com.evlero.framelibrary.base.MyBaseFragment
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class Main3Fragment:MyBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        setRootView(inflater.inflate(R.layout.fragment_main_3, container, false))
        return getRootView()
    }

    private fun initToolbar(){
        // The navigation icon is cleared so this tab shows no back arrow.
        view!!.findViewById<TextView>(R.id.mTitle).text = "投资合作"
        view!!.findViewById<Toolbar>(R.id.toolbar).navigationIcon = null

        view!!.findViewById<TextView>(R.id.header).text = String.format( getString(R.string.github_qq_browser_kernel), Urls.url.replace("https:","").replace("http:","").replace("/","") )
    }

    override fun initView() {
        // Both helpers use view!!, so this needs the view from onCreateView to exist.
        initToolbar()
        initWeb()
    }

    private fun initWeb(){
        // JavaScript must be on for the script injected in onPageFinished and for calls into the
        // btClick bridge.
        view!!.findViewById<WebView>(R.id.mWebView).settings.javaScriptEnabled = true
        view!!.findViewById<WebView>(R.id.mWebView).settings.apply {
            setDatabaseEnabled(true)
            // The private app directory "database" is used as the geolocation database path.
            var dir: String? = activity!!.applicationContext.getDir("database", Context.MODE_PRIVATE).path
            setGeolocationEnabled(true)
            setGeolocationDatabasePath(dir)
            domStorageEnabled = true
            defaultTextEncodingName = "UTF-8"
        }

        // The name "btClick" must match window.btClick in the script built in onPageFinished.
        view!!.findViewById<WebView>(R.id.mWebView).addJavascriptInterface(JavascriptInterface(), "btClick")
        view!!.findViewById<WebView>(R.id.mWebView).webViewClient = object :WebViewClient(){
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                // A null URL returns false, so the WebView handles it itself.
                return if(url == null){
                    false
                }else{
                    try {
                        // The listed schemes go to the system with ACTION_VIEW. If starting that
                        // activity throws, the method returns false.
                        if (url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                            || url.startsWith("mailto:") //邮箱
                            || url.startsWith("tel://")//电话
                            || url.startsWith("tel:")
                            || url.startsWith("tbopen://")) {

                            //其他自定义的scheme
                            startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                            return true
                        }
                    }catch (e:Exception){
                        return false
                    }
                    // Any other URL, including http(s), loads in this same WebView, and true marks
                    // it as handled here.
                    view.loadUrl(url)
                    true
                }
            }

            override fun onPageFinished(p0: WebView?, p1: String?) {
                super.onPageFinished(p0, p1)
                // The inner function runs at once with i, so each handler keeps its own index.
                // Only links present when the page finishes get a handler, and any onclick they
                // already had is replaced.
                val js = "javascript:(function(){\n" +
                    "\tvar objs = document.getElementsByTagName(\"a\");\n" +
                    "\tfor(var i=0;i<objs.length;i++) {\n" +
                    "\t\t(function(arg){\n" +
                    "\t\t\tobjs[i].onclick=function()  {window.btClick.onClick(arg);}\n" +
                    "\t\t})(i)\n" +
                    "\t}\n" +
                    "}\n" +
                    ")()"
                // Here view is the fragment's root view, because the callback's own WebView
                // parameter is p0.
                view!!.findViewById<WebView>(R.id.mWebView).loadUrl( js )
            }
        }
        view!!.findViewById<WebView>(R.id.mWebView).loadUrl(Urls.cooperate)
    }

    /**
     * An inner class, so onClick can reach the fragment's activity and startActivityForResult.
     */
    inner class JavascriptInterface {
        @android.webkit.JavascriptInterface
        fun onClick(position:Int) {
            // The position is the link's index in document order: 0 opens the join page, 1 the
            // invest page, and any other index does nothing.
            when(position) {
                0 -> {
                    val intent = Intent(activity!!, MyWebActivity::class.java)
                    intent.putExtra(MyWebActivity.intent_Url, Urls.cooperatejoin)
                    startActivityForResult(intent, 200)
                }
                1 -> {
                    val intent = Intent(activity!!, MyWebActivity::class.java)
                    intent.putExtra(MyWebActivity.intent_Url, Urls.cooperateinvest)
                    startActivityForResult(intent, 200)
                }
            }

        }
    }

    /**
     * Every result, whatever its codes, moves the WebView back one history entry.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        view!!.findViewById<WebView>(R.id.mWebView).goBack()
    }

    companion object {
        /**
         * The arguments bundle is empty.
         */
        fun newInstance(): Main3Fragment {
            val args = Bundle()
            val fragment = Main3Fragment()
            fragment.arguments = args
            return fragment
        }
    }
}
