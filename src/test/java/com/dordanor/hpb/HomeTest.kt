/*
 * Opens MainActivity logged out for each test and keeps MainFragment's view for lookups. The tests
 * check the lists filled from the backend, clicks that open pages, a refresh that replaces the lot
 * list, a screen destroyed before its answers arrive, and the shortcut buttons. opened() takes the
 * next started intent and reduces it to its class name and the first extra present among the URL,
 * "type" and "tab".
 */
package com.dordanor.hpb

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RadioButton
import com.dordanor.hpb.adapter.MainMatterAdapter
import com.dordanor.hpb.bean.TargetBean
import com.dordanor.hpb.config.Urls
import com.dordanor.hpb.module.HotNewsActivity
import com.dordanor.hpb.module.MainActivity
import com.dordanor.hpb.module.MainFilterActivity
import com.dordanor.hpb.module.MainFragment
import com.dordanor.hpb.widget.MyWebActivity
import com.evlero.framelibrary.app.MyApplication
import com.gongwen.marqueen.SimpleMarqueeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import com.lzy.okgo.OkGo
import android.os.Looper
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var main: MainActivity
    private lateinit var home: View

    @Before
    fun setUp() {
        Host.backend
        MyApplication.user = null
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // single() fails unless exactly one MainFragment is attached.
        home = main.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single().view!!
    }

    private fun <T : View> view(id: Int): T = home.findViewById(id)

    private fun opened(): Pair<String, String?> = shadowOf(main).nextStartedActivity.let {
        // For example, the news shortcut gives (HotNewsActivity, "2"), and search gives
        // (MainFilterActivity, "") because its "tab" extra is empty.
        it.component!!.className to (it.getStringExtra(MyWebActivity.intent_Url) ?: it.getStringExtra("type") ?: it.getStringExtra("tab"))
    }

    @Test
    fun homeFillsItsListsAndOpensPagesThenRefreshes() {
        val lots = view<RecyclerView>(R.id.mRecyclerView)
        val news = view<RecyclerView>(R.id.mNewsRecyclerView)
        // Row 1 must be laid out before it can be clicked below.
        Host.waitUntil { news.adapter!!.itemCount > 0 && lots.findViewHolderForAdapterPosition(1) != null }
        @Suppress("UNCHECKED_CAST")
        val lotData = (lots.adapter as MainMatterAdapter<TargetBean>).data
        assertEquals(4, lotData.size)
        assertEquals(8, news.adapter!!.itemCount)
        // Two groups, each one view of type 0 followed by three of type 1.
        assertEquals(listOf(0, 1, 1, 1, 0, 1, 1, 1), (0 until 8).map { news.adapter!!.getItemViewType(it) })
        val marquee = view<SimpleMarqueeView<*>>(R.id.mMarquee)
        assertEquals(4, marquee.childCount)
        assertEquals("本周热拍：杭州住宅专场开拍", Host.texts(marquee.getChildAt(0)).single())

        lots.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // A lot opens its detail page at Urls.corpore_detail followed by the lot's id.
        assertEquals(MyWebActivity::class.java.name to Urls.corpore_detail + lotData[1].id, opened())
        // The Banner's first child is its ViewPager, whose pages are added only after the images
        // load.
        val pager = view<Banner>(R.id.banner).getChildAt(0) as ViewPager
        Host.waitUntil { pager.childCount > 0 }
        pager.getChildAt(0).performClick()
        assertEquals(MyWebActivity::class.java.name to Urls.url + "mobile/news_detail.aspx?i=2", opened())

        view<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        // Compares by identity, so a refresh that returns equal data still counts as replaced.
        Host.waitUntil { (lots.adapter as MainMatterAdapter<*>).data !== lotData }
        assertFalse(view<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing)
    }

    @Test
    fun leavingBeforeTheHomeDataArrivesTakesNoResult() {
        synchronized(Host.backend) {   // holds every answer until the screen is gone
            // The screen is created and destroyed while answers are held, so they arrive after
            // destroy.
            Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy()
        }
        // Once OkGo's client has no running calls, every held answer has been delivered.
        Host.waitUntil { OkGo.getOkHttpClient().dispatcher().runningCallsCount() == 0 }
        // The test passes if handling those answers throws nothing.
        shadowOf(Looper.getMainLooper()).idle()   // the answer reaches a fragment without a view
    }

    @Test
    fun shortcutsOpenNewsAndSearch() {
        val news = HotNewsActivity::class.java.name
        val search = MainFilterActivity::class.java.name
        view<View>(R.id.img_news).performClick()
        assertEquals(news to "2", opened())
        view<View>(R.id.bt_news).performClick()
        assertEquals(news to "1", opened())
        view<View>(R.id.bt_search).performClick()
        // Both search and the lot shortcut open the search screen with an empty "tab".
        assertEquals(search to "", opened())
        view<View>(R.id.bt_matter).performClick()
        assertEquals(search to "", opened())
    }

    @Test
    fun typeShortcutPreselectsThatLotType() {
        view<View>(R.id.tab_3).performClick()
        // Host.next starts the filter screen from the intent that tab_3 sent.
        val filter: MainFilterActivity = Host.next(main)
        val list = filter.findViewById<RecyclerView>(R.id.mRecyclerView).adapter as MainMatterAdapter<*>
        Host.waitUntil { list.data.isNotEmpty() }
        // The type button shows the preselected 办公, and every lot loaded has that type.
        assertEquals("办公", filter.findViewById<RadioButton>(R.id.radioButton2).text.toString())
        assertEquals(listOf("办公", "办公", "办公"), list.data.map { (it as TargetBean).type })
    }
}
