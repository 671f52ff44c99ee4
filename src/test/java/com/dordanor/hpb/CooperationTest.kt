/*
 * Checks the cooperation page of MainActivity, reached by tapping tab 2. Its WebView loads
 * Urls.cooperate under a header naming the backend's host and port. The "btClick" JavaScript
 * bridge opens MyWebActivity for links 0 and 1, and each return steps the WebView back once. The
 * WebViewClient hands tel: and mailto: links to ACTION_VIEW intents and loads page links inside
 * the WebView.
 */
package com.dordanor.hpb

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.dordanor.hpb.config.Urls
import com.dordanor.hpb.module.Main3Fragment
import com.dordanor.hpb.module.MainActivity
import com.dordanor.hpb.widget.MyWebActivity
import com.flyco.tablayout.CommonTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URI

/** The cooperation page (Main3Fragment, MainActivity's tab 2). */
@RunWith(RobolectricTestRunner::class)
class CooperationTest {
    @Before
    fun backend() { Host.backend }

    @Test
    fun pageBridgeAppLinksAndStepBack() {
        // authority is the host and port of the backend's base URL.
        val host = URI(Host.backend.baseUrl).authority
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (main.findViewById<CommonTabLayout>(R.id.mainTabBar).getTitleView(2).parent as View).performClick()
        val page = main.supportFragmentManager.fragments.filterIsInstance<Main3Fragment>().single()
        assertTrue(page.isVisible)
        val web = page.view!!.findViewById<WebView>(R.id.mWebView)
        assertEquals(Urls.cooperate, shadowOf(web).lastLoadedUrl)
        assertEquals("网页由 $host 提供", page.view!!.findViewById<TextView>(R.id.header).text.toString())

        val bridge = shadowOf(web).getJavascriptInterface("btClick") as Main3Fragment.JavascriptInterface
        shadowOf(web).setCanGoBack(true)   // the page the link led to is open
        for ((link, url) in listOf(0 to Urls.cooperatejoin, 1 to Urls.cooperateinvest)) {
            bridge.onClick(link)
            val started = shadowOf(main).nextStartedActivityForResult.intent
            assertEquals(url, started.getStringExtra(MyWebActivity.intent_Url))
            // Returning RESULT_CANCELED and idling lets the fragment handle the result. Each
            // return calls goBack once, so the count is 1 after link 0 and 2 after link 1.
            shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(link + 1, shadowOf(web).goBackInvocations)
        }

        val client = shadowOf(web).webViewClient
        // true means the client handled the link itself instead of loading it.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:4000000000"))
        val call = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, call.action)
        assertEquals(Uri.parse("tel:4000000000"), call.data)
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:hz@example.com"))
        assertEquals(Uri.parse("mailto:hz@example.com"), shadowOf(main).nextStartedActivity.data)
        assertTrue(client.shouldOverrideUrlLoading(web, Urls.cooperatejoin))   // a page link stays inside
        assertEquals(Urls.cooperatejoin, shadowOf(web).lastLoadedUrl)
    }
}
