/*
 * A two-level filter popup. Picking an entry in the first list selects only that entry and loads a
 * second list for its id through DataCtrlClass.targetCourtList; the second list slides in from the
 * right the first time it is filled. Cancel resets both lists to their "全部" entries and slides the
 * second list back out. Confirm dismisses the popup, records the checked entries and passes a
 * shortened title and the court key to the listener. The stored cityId is used to restore the
 * first-list selection each time the popup is shown again.
 */
package com.dordanor.hpb.pop

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.dordanor.hpb.DataCtrlClass
import com.dordanor.hpb.R
import com.dordanor.hpb.adapter.ListFilterAdapter
import com.dordanor.hpb.bean.ListFilterBean
import com.evlero.framelibrary.utils.RecycleViewDivider

import razerdp.basepopup.BasePopupWindow

/**
 * The listener receives the display title first and the court key second.
 */
class AddressPop(
    context: Activity,
    private val listener: ((String, String) -> Unit)
) :
    BasePopupWindow(context), View.OnClickListener {
    /**
     * Moves the second list right by the screen width minus 140dp; with a 1080px screen at density
     * 3 that is 1080 - 420 = 660px.
     */
    private lateinit var slideExitAnimate: TranslateAnimation
    /**
     * Uses the same distance in reverse, so the second list enters from where the exit animation
     * leaves it.
     */
    private lateinit var slideShowAnimate: TranslateAnimation

    lateinit var adapter: ListFilterAdapter<ListFilterBean>
    lateinit var adapter2: ListFilterAdapter<ListFilterBean>
    /**
     * Becomes true once the second list has been revealed, so later loads swap its data without
     * replaying the slide-in; cancel clears it again.
     */
    private var isSecondShow: Boolean = false
    /**
     * Id of the first-list entry that was checked at the last confirm; read by showPopupWindow to
     * restore the selection.
     */
    private var cityId: String = ""
    private var courtId: String = ""
    private var title: String = "法院"

    override fun initAnimaView(): View {
        return findViewById(R.id.popup_animation)
    }

    init {
        setDismissWhenTouchOutside(true)
        slideExitAnimate = TranslateAnimation(
            0f,
            (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(140f)).toFloat(),
            0f,
            0f
        )
        slideShowAnimate = TranslateAnimation(
            (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(140f)).toFloat(),
            0f,
            0f,
            0f
        )
        slideShowAnimate.duration = 300
        slideExitAnimate.duration = 300
        slideExitAnimate.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            // Without fillAfter the view returns to its original place when the animation ends, so
            // hiding it here keeps the slid-out list from showing again.
            override fun onAnimationEnd(animation: Animation?) {
                popupWindowView.findViewById<RecyclerView>(R.id.recyclerView2).visibility =
                        View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

        })
        //列表设置
        popupWindowView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                LinearLayoutManager(context)
        popupWindowView.findViewById<RecyclerView>(R.id.recyclerView2).layoutManager =
                LinearLayoutManager(context)
        popupWindowView.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            RecycleViewDivider(
                context, LinearLayoutManager.VERTICAL,
                R.drawable.recyclerdivier
            )
        )
        popupWindowView.findViewById<RecyclerView>(R.id.recyclerView2).addItemDecoration(
            RecycleViewDivider(
                context, LinearLayoutManager.VERTICAL,
                R.drawable.recyclerdivier
            )
        )
        //关闭过度滚动效果
        popupWindowView.findViewById<RecyclerView>(R.id.recyclerView).overScrollMode =
                View.OVER_SCROLL_NEVER
        popupWindowView.findViewById<RecyclerView>(R.id.recyclerView2).overScrollMode =
                View.OVER_SCROLL_NEVER

        adapter = ListFilterAdapter()
        adapter2 = ListFilterAdapter()
        adapter.bindToRecyclerView(popupWindowView.findViewById<RecyclerView>(R.id.recyclerView))
        adapter2.bindToRecyclerView(popupWindowView.findViewById<RecyclerView>(R.id.recyclerView2))
        // Relies on onCreatePopupView having assigned popupView before this block runs; otherwise
        // the lateinit access throws.
        popupView.findViewById<TextView>(R.id.bt_cancel).setOnClickListener(this)
        popupView.findViewById<TextView>(R.id.bt_confirm).setOnClickListener(this)
        // Keeps a single checked entry: clears every flag, checks the tapped one, then loads the
        // second list for that entry's id.
        adapter.setOnItemClickListener { _, _, position ->
            for (bean in adapter.data) {
                bean.isCheck = false
            }
            adapter.data[position].isCheck = true
            adapter.notifyDataSetChanged()
            initTwoData(position)
        }

        // Applies the same single-choice rule to the second list; nothing is sent until confirm is
        // pressed.
        adapter2.setOnItemClickListener { _, _, position ->
            for (bean in adapter2.data) {
                bean.isCheck = false
            }
            adapter2.data[position].isCheck = true
            adapter2.notifyDataSetChanged()

        }

    }

    /**
     * Assigned by onCreatePopupView; the button lookups in init and onClick depend on that
     * assignment.
     */
    lateinit var popupView: View
    override fun onCreatePopupView(): View {
        popupView = createPopupById(R.layout.pop_address)
        return popupView
    }

    override fun getClickToDismissView(): View {
        return popupWindowView
    }

    /**
     * Drops the content in from a full screen height above its final place over 400ms; the set is
     * built with false, so each child animation keeps its own interpolator.
     */
    override fun initShowAnimation(): Animation {
        val set = AnimationSet(false)
        val translation = TranslateAnimation(
            0f,
            0f,
            -ScreenUtils.getScreenHeight().toFloat(),
            0f
        )
        translation.duration = 400
        set.addAnimation(translation)
        return set
    }

    /**
     * After the base class shows the window, each first-list entry whose id equals cityId is
     * checked again and its second list reloaded; every other entry is unchecked.
     */
    override fun showPopupWindow(v: View?) {
        super.showPopupWindow(v)
        adapter.data.forEach {
            if (it.id == cityId) {
                it.isCheck = true
                initTwoData(adapter.data.indexOf(it))
            } else {
                it.isCheck = false
            }

        }
        adapter.notifyDataSetChanged()
    }

    /**
     * The second list is changed only inside the callback and only when the result is not null; on
     * null the list keeps its old data.
     */
    private fun initTwoData(position: Int) {
        DataCtrlClass.targetCourtList(context, adapter.data[position].id) { beanList ->
            if (beanList != null) {
                // Puts an entry with an empty id at the front so "全部" is always the first choice,
                // and checks every entry with that name as the default.
                beanList.add(0, ListFilterBean("", "全部"))

                beanList.forEach {
                    if (it.name == "全部") it.isCheck = true
                }
                adapter2.setNewData(beanList)

                // The flag is flipped before the slide-in starts, so a second load while the list
                // is visible does not animate it again.
                if (!isSecondShow) {
                    isSecondShow = !isSecondShow
                    popupWindowView.findViewById<RecyclerView>(R.id.recyclerView2).visibility =
                            View.VISIBLE
                    popupWindowView.findViewById<RecyclerView>(R.id.recyclerView2)
                        .animation = slideShowAnimate
                    popupWindowView.findViewById<RecyclerView>(R.id.recyclerView2).animation.start()

                }
            }
        }
    }


    /**
     * Compares the clicked view with the two buttons by identity, so any other view falls through
     * without action.
     */
    override fun onClick(v: View?) {
        when (v) {
            popupView.findViewById<TextView>(R.id.bt_cancel) -> {
                // Runs the exit slide only when the second list is not already hidden; the
                // listener in init hides it when the slide ends.
                if (popupWindowView.findViewById<RecyclerView>(R.id.recyclerView2).visibility != View.GONE) {
                    popupWindowView.findViewById<RecyclerView>(R.id.recyclerView2)
                        .animation = slideExitAnimate
                    popupWindowView.findViewById<RecyclerView>(R.id.recyclerView2).animation.start()
                }
                // Resets selections by name, so only entries called "全部" stay checked; cityId is
                // not cleared here.
                adapter.data.forEach {
                    if (it.name == "全部") it.isCheck = true else it.isCheck = false
                }
                adapter2.data.forEach {
                    if (it.name == "全部") it.isCheck = true else it.isCheck = false
                }
                isSecondShow = false
                adapter.notifyDataSetChanged()
                adapter2.notifyDataSetChanged()
                courtId = ""
                title = "法院"
            }
            popupView.findViewById<TextView>(R.id.bt_confirm) -> {
                // Dismisses first and then reads the flags the adapters still hold.
                dismiss()
                adapter2.data.forEach {
                    if (it.isCheck) {
                        // If several second-list entries are checked, the last one in order sets
                        // courtId and title; cityId falls back to an empty string when no
                        // first-list entry is checked.
                        cityId = adapter.data.filter { it.isCheck }.getOrNull(0)?.id ?: ""
                        courtId = it.key
                        // Values longer than six characters are cut to six and given ".." as a
                        // suffix, so "ABCDEFGH" becomes "ABCDEF..".
                        title = if (it.value.length > 6) it.value.substring(0, 6) + ".." else it.value
                    }
                }
                // A "全部" selection shows the default title, while courtId keeps the key of the
                // checked entry.
                if (title == "全部") title = "法院"
                listener(title, courtId)
            }
        }
    }
}
