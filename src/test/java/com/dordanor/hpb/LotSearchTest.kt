/*
 * Each test opens MainFilterActivity with an empty "tab", as home's search does, and waits for the
 * first page of lots and for dialogs to close. row() scrolls a RecyclerView until a row is bound.
 * popup() clicks a filter button and takes the last window added to the window manager as its
 * popup. filter() picks a row or resets, confirms, and returns the button's label. The tests cover
 * paging, keyword search, opening a lot, the state icon on a reused row, popups opened before
 * their lists arrive, the region, type and price filters with their resets, and the two-level
 * court filter.
 */
package com.dordanor.hpb

import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.dordanor.hpb.adapter.ListFilterAdapter
import com.dordanor.hpb.adapter.MainMatterAdapter
import com.dordanor.hpb.bean.TargetBean
import com.dordanor.hpb.config.Urls
import com.dordanor.hpb.module.MainFilterActivity
import com.dordanor.hpb.widget.MyWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import android.widget.ImageView
import android.graphics.drawable.BitmapDrawable
import com.lzy.okgo.OkGo
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl

/** The lot search (MainFilterFragment in MainFilterActivity, started as home's bt_search does). */
@RunWith(RobolectricTestRunner::class)
class LotSearchTest {
    private lateinit var a: MainFilterActivity

    @Before
    fun open() {
        Host.backend
        a = Robolectric.buildActivity(MainFilterActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
                MainFilterActivity::class.java).putExtra("tab", "")).setup().get()
        // Waits for the first page of lots, then for its dialog to close.
        Host.waitUntil { lots().isNotEmpty() }
        settle()
    }

    private fun settle() = Host.waitUntil { ShadowDialog.getShownDialogs().none { it.isShowing } }

    private fun list() = a.findViewById<RecyclerView>(R.id.mRecyclerView)

    @Suppress("UNCHECKED_CAST")
    private fun lots() = (list().adapter as MainMatterAdapter<TargetBean>).data

    /** The row of [rv] named [name] (or at [i]), laid out. */
    private fun row(rv: RecyclerView, name: String = "", i: Int = (rv.adapter as ListFilterAdapter<*>).data.indexOfFirst { it.value == name }): View {
        // Only rows that have been scrolled into place and laid out have a view holder.
        rv.scrollToPosition(i)
        Host.waitUntil { rv.findViewHolderForAdapterPosition(i) != null }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Opens the popup of [button] (the window added last); its list starts with "全部". */
    private fun popup(button: Int): View {
        a.findViewById<View>(button).performClick()
        // Takes the popup as the window added most recently.
        val pop = Shadow.extract<ShadowWindowManagerImpl>(a.windowManager).views.last()
        assertEquals(listOf("全部"), Host.texts(row(pop.findViewById(R.id.recyclerView), i = 0)))
        return pop
    }

    /** Picks [name] (null: reset) in the popup of [button], confirms; returns the button's text. */
    private fun filter(button: Int, name: String?): String {
        val pop = popup(button)
        (if (name == null) pop.findViewById(R.id.bt_cancel) else row(pop.findViewById(R.id.recyclerView), name)).performClick()
        // Confirming reloads the lots, and settle waits for that request's dialog.
        pop.findViewById<View>(R.id.bt_confirm).performClick()
        settle()
        return a.findViewById<TextView>(button).text.toString()
    }

    @Test
    fun pagesSearchesAndOpensALot() {
        // The first page holds 10 lots.
        assertEquals(10, lots().size)
        repeat(2) {   // binding the last row asks for the next page
            list().scrollToPosition(lots().size - 1)
            // Layout must finish so that the last row is bound, which sends the request for the
            // next page.
            Host.waitUntil { !list().isLayoutRequested }
            shadowOf(Looper.getMainLooper()).idle()
            settle()
        }
        // After two rounds, 25 distinct ids have been loaded.
        assertEquals(25, lots().map { it.id }.toSet().size)
        a.findViewById<EditText>(R.id.editText).setText("住宅")
        // The search action runs the keyword search, which finds lots 1, 11, 21 and 25 for 住宅.
        a.findViewById<EditText>(R.id.editText).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle()
        assertEquals(setOf("1", "11", "21", "25"), lots().map { it.id }.toSet())
        list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val open = shadowOf(a).nextStartedActivity
        assertEquals(MyWebActivity::class.java.name, open.component!!.className)
        assertEquals(Urls.url + "mobile/corpore_detail.aspx?i=" + lots()[0].id, open.getStringExtra(MyWebActivity.intent_Url))
        // img_msg closes the search screen.
        a.findViewById<View>(R.id.img_msg).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun aRecycledRowShowsOnlyItsOwnAuctionState() {
        @Suppress("UNCHECKED_CAST")
        val adapter = list().adapter as MainMatterAdapter<TargetBean>
        fun icon(auctionState: String): Any? {
            // Each call puts a single lot in row 0, so the same row is bound again with a new
            // auctionState, the last constructor argument.
            adapter.setNewData(arrayListOf(TargetBean("1", "", "t", "c", "t", "1万", "0", auctionState)))
            Host.waitUntil { !list().isLayoutRequested && list().findViewHolderForAdapterPosition(0) != null }
            // With no drawable set, the cast gives null and so does the result.
            return (list().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.img_state).drawable as BitmapDrawable?)?.bitmap
        }
        // States "3" and "4" show an icon; "2" and "" must clear the one left by the row's
        // previous binding.
        assertNotNull(icon("3"))
        assertNull(icon("2"))
        assertNotNull(icon("4"))
        assertNull(icon(""))
    }

    @Test
    fun filterButtonsOpenBeforeTheirListsArrive() {
        synchronized(Host.backend) {   // holds the city, type and price lists
            // This second screen starts while the backend is held, so its filter lists stay
            // unanswered.
            val early = Robolectric.buildActivity(MainFilterActivity::class.java, Intent(a, MainFilterActivity::class.java)
                    .putExtra("tab", "")).setup().get()
            early.findViewById<View>(R.id.radioButton1).performClick()
            val pop = Shadow.extract<ShadowWindowManagerImpl>(early.windowManager).views.last()
            // The popup opens with an empty list and no crash.
            assertEquals(0, pop.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        }
        // Waits until the held answers have been delivered, so none reach later tests.
        Host.waitUntil { OkGo.getOkHttpClient().dispatcher().runningCallsCount() == 0 }
        settle()
    }

    @Test
    fun regionTypeAndPriceFiltersSetAndReset() {
        assertEquals("宁波", filter(R.id.radioButton1, "宁波"))
        // 宁波 matches 8 lots, all in that city; the reset below returns the label to 地区 and the
        // first page of 10.
        assertEquals(List(8) { "宁波" }, lots().map { it.city })
        assertEquals("地区", filter(R.id.radioButton1, null))
        assertEquals(10, lots().size)
        assertEquals("住宅", filter(R.id.radioButton2, "住宅"))
        assertEquals(List(4) { "住宅" }, lots().map { it.type })
        assertEquals("100万以下", filter(R.id.radioButton3, "100万以下"))
        // Type and price filters combine, so 住宅 under 100万 matches nothing.
        assertEquals(0, lots().size)   // 住宅 under 100万: none
        assertEquals("类型", filter(R.id.radioButton2, "全部"))
        // Choosing 全部 resets the type label to 类型 while the price filter stays, giving 9 lots,
        // each with a start price below 100 once "万" is removed.
        assertEquals(List(9) { true }, lots().map { it.startPrice.removeSuffix("万").toDouble() < 100 })
    }

    @Test
    fun courtFilterPicksACityThenOneOfItsCourts() {
        val pop = popup(R.id.radioButton4)
        // Picking the city loads its courts into a second list.
        row(pop.findViewById(R.id.recyclerView), "杭州").performClick()
        val courts = pop.findViewById<RecyclerView>(R.id.recyclerView2)
        // 3 rows: "全部" and two courts.
        Host.waitUntil { courts.adapter!!.itemCount == 3 }
        assertEquals(listOf("全部"), Host.texts(row(courts, i = 0)))
        row(courts, "杭州市西湖区人民法院").performClick()
        pop.findViewById<View>(R.id.bt_confirm).performClick()
        settle()
        // The long court name is cut to its first six characters followed by "..".
        assertEquals("杭州市西湖区..", a.findViewById<TextView>(R.id.radioButton4).text.toString())
        // The chosen court's lots are 4, 10, 16 and 22.
        assertEquals(setOf("4", "10", "16", "22"), lots().map { it.id }.toSet())
    }
}
