/*
 * Checks two activities that are opened by intent extras pointing at the backend's baseUrl. The
 * web page test checks that the title extra reaches the title view and that the WebView last
 * loaded exactly the url extra. The picture test waits for the image to load. It then feeds
 * ZoomImageView a built two-finger pinch and expects the scale to grow past 1.
 */
package com.dordanor.hpb

import android.content.Intent
import android.view.MotionEvent
import android.view.MotionEvent.PointerCoords
import android.webkit.WebView
import android.widget.TextView
import com.dordanor.hpb.module.ShowPictureActivity
import com.dordanor.hpb.module.ZoomImageView
import com.dordanor.hpb.widget.MyWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The web page (MyWebActivity) and the picture (ShowPictureActivity). */
@RunWith(RobolectricTestRunner::class)
class PagesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun backend() { Host.backend }

    @Test
    fun webPageShowsItsTitleAndLoadsItsUrl() {
        val url = Host.backend.baseUrl + "mobile/account/info.aspx?i=1"
        val a = Robolectric.buildActivity(MyWebActivity::class.java, Intent(app, MyWebActivity::class.java)
                .putExtra(MyWebActivity.intent_Url, url).putExtra(MyWebActivity.intent_Title, "关于我们")).setup().get()
        assertEquals("关于我们", a.findViewById<TextView>(R.id.mTitle).text.toString())
        assertEquals(url, shadowOf(a.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl)
    }

    @Test
    fun pictureLoadsAndZoomsOnAPinch() {
        val a = Robolectric.buildActivity(ShowPictureActivity::class.java, Intent(app, ShowPictureActivity::class.java)
                .putExtra("url", Host.backend.baseUrl + "img/lot1.png")).setup().get()
        val image = a.findViewById<ZoomImageView>(R.id.image)
        Host.waitUntil { image.drawable != null }
        // A scale within 0.01 of 1 shows the image is not zoomed before the pinch.
        assertEquals(1f, image.scale, 0.01f)
        // two fingers on the middle line, spreading from 200 px apart to 300 px
        fun touch(action: Int, fingers: Int, span: Int, time: Long) = image.dispatchTouchEvent(MotionEvent.obtain(0, time, action,
                fingers, intArrayOf(0, 1), Array(2) { PointerCoords().apply { x = image.width / 2f + (it - 0.5f) * span; y = image.height / 2f } },
                0, 1f, 1f, 0, 0, 0, 0))
        // Finger it sits at width/2 + (it - 0.5) * span, so for span 200 the two fingers are 100
        // px left and right of the centre.
        touch(MotionEvent.ACTION_DOWN, 1, 200, 0)
        // The second finger's down event carries pointer index 1 in the action's index bits.
        touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 200, 0)
        // Ten moves, 10 ms apart, widen the span from 210 to 300 px.
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, 2, 200 + 10 * step, 10L * step)
        assertTrue(image.scale > 1f)
    }
}
