/*
 * Opens HotNewsActivity with a type extra and pages its list by scrolling to the end. open waits
 * for the first page and for every dialog to close. reachEnd drains the main looper and settles,
 * so each call can be counted in requests. The first test stops the backend so that one page load
 * fails. It then restarts the backend on the same port, so URLs built from baseUrl before the stop
 * still reach it.
 */
package com.dordanor.hpb

import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import com.dordanor.hpb.adapter.MainNewsAdapter
import com.dordanor.hpb.bean.Consult
import com.dordanor.hpb.config.Urls
import com.dordanor.hpb.module.HotNewsActivity
import com.dordanor.hpb.widget.MyWebActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URI

/** The news list (HotNewsActivity) by type, 10 a page. */
@RunWith(RobolectricTestRunner::class)
class NewsTest {
    private lateinit var a: HotNewsActivity

    @Before
    fun backend() { Host.backend }

    private fun open(type: String) {
        a = Robolectric.buildActivity(HotNewsActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
                HotNewsActivity::class.java).putExtra("type", type)).setup().get()
        // itemCount > 0 waits for the first page, and settle then waits for its dialog to close so
        // that later request counts start clean.
        Host.waitUntil { news().itemCount > 0 }
        settle()
    }

    private fun list() = a.findViewById<RecyclerView>(R.id.mRecyclerView)

    @Suppress("UNCHECKED_CAST")
    private fun news() = list().adapter as MainNewsAdapter<Consult>

    private fun ids() = news().data.map { it.id }.toSet()

    /** Each request shows a progress dialog until it is answered: their number counts the requests. */
    private fun requests() = ShadowDialog.getShownDialogs().size

    private fun settle() = Host.waitUntil { ShadowDialog.getShownDialogs().none { it.isShowing } }

    /** Scrolls to the last row and binds it anew, as reaching the end does; returns the requests made. */
    private fun reachEnd(): Int {
        val before = requests()
        list().scrollToPosition(news().itemCount - 1)
        news().notifyItemChanged(news().itemCount - 1)
        Host.waitUntil { !list().isLayoutRequested }
        shadowOf(Looper.getMainLooper()).idle()
        settle()
        return requests() - before
    }

    @Test
    fun pagesAllNewsUntilAnEmptyPageKeepingAFailedPageAndOpensOne() {
        open("")
        assertEquals(10, news().itemCount)
        // The port is kept so the restart gives back the same baseUrl.
        val port = URI(Host.backend.baseUrl).port
        Host.backend.stop()
        try {
            assertEquals(1, reachEnd())   // fails
            assertEquals(10, news().itemCount)
        } finally {
            Host.backend.start(port)
        }
        // The failed load added nothing, so this request asks for page 2 again; 10 + 5 rows give
        // 15 distinct ids.
        assertEquals(1, reachEnd())   // page 2 again, not page 3
        assertEquals(15, ids().size)
        assertEquals(listOf(0, 4, 8, 12), (0 until 15).filter { news().getItemViewType(it) == 0 })
        assertEquals(1, reachEnd())   // page 3: empty
        assertEquals(0, reachEnd())   // paging has ended
        assertEquals(15, news().itemCount)
        list().findViewHolderForAdapterPosition(14)!!.itemView.performClick()
        val open = shadowOf(a).nextStartedActivity
        assertEquals(MyWebActivity::class.java.name, open.component!!.className)
        assertEquals(Urls.news_detail + news().data[14].id, open.getStringExtra(MyWebActivity.intent_Url))
    }

    @Test
    fun typeTwoListsOnlyTypeTwoNews() {
        open("2")
        // 2..14 step 2 gives ids 2, 4, … 14: seven items, fewer than a page, and no news of any
        // other type.
        assertEquals((2..14 step 2).map { "$it" }.toSet(), ids())
    }
}
