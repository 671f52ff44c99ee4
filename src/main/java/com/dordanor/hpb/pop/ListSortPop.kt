/*
 * Shows a checkable list of ListFilterBean items with Cancel and Confirm buttons, and reports the
 * chosen title, id and position through the listener lambda. The caller assigns data, then opens
 * the popup with showPopupWindow(v, selectedId). Tapping a row moves the single check mark and
 * updates title and id. Cancel resets the list without closing, and Confirm dismisses the popup
 * and invokes listener.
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
import com.dordanor.hpb.R
import com.dordanor.hpb.adapter.ListFilterAdapter
import com.dordanor.hpb.bean.ListFilterBean

import razerdp.basepopup.BasePopupWindow

class ListSortPop(context: Activity?,var listener: (title:String, id:String, position:Int) -> Unit) : BasePopupWindow(context),View.OnClickListener {

    var position = 0
    // 未选择时显示的默认标题
    var default = ""
    var id = ""
    /**
     * Copied from default when the object is built, so a later change to default reaches title
     * only through showPopupWindow or Cancel.
     */
    private var title = default
    private var firstSetData = true

    var data: ArrayList<ListFilterBean> = ArrayList()
        set(value) {
            field = value
            if (firstSetData) {
                firstSetData = false
            }
            adapter.setNewData(value)
        }
    var adapter:ListFilterAdapter<ListFilterBean>

    init {
        isDismissWhenTouchOutside = true
        // popupView is lateinit and assigned in onCreatePopupView, so these lookups rely on the
        // base constructor having called it first; otherwise reading it throws.
        popupView.findViewById<TextView>(R.id.bt_cancel).setOnClickListener(this)
        popupView.findViewById<TextView>(R.id.bt_confirm).setOnClickListener(this)
        popupWindowView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        popupWindowView.findViewById<RecyclerView>(R.id.recyclerView).overScrollMode = View.OVER_SCROLL_NEVER
        adapter = ListFilterAdapter<ListFilterBean>()
        adapter.bindToRecyclerView(popupWindowView.findViewById<RecyclerView>(R.id.recyclerView))
        adapter.setOnItemClickListener { _, _, position ->
            for (bean in adapter.data){
                bean.isCheck = false
            }
            adapter.data[position].isCheck = true
            adapter.notifyDataSetChanged()
            title = adapter.data[position].value
            // Long labels are cut to six characters plus "..", so a nine-character value becomes
            // eight characters; id takes the item's key field.
            if (title.length > 6){
                title = title.substring(0,6) + ".."
            }
            id = adapter.data[position].key
        }
    }

    override fun initShowAnimation(): Animation {
        val set = AnimationSet(false)
        // Slides down from one full screen height above its resting place, over 400 ms.
        val translation = TranslateAnimation(0f, 0f, -ScreenUtils.getScreenHeight().toFloat(), 0f)
        translation.duration = 400
        set.addAnimation(translation)
        return set
    }

    override fun getClickToDismissView(): View {
        return popupWindowView
    }

    lateinit var popupView:View
    override fun onCreatePopupView(): View {
        popupView = createPopupById(R.layout.pop_list)
        return popupView
    }

    override fun initAnimaView(): View {
        return findViewById(R.id.popup_animation)
    }


    fun showPopupWindow(v:View?, selectedId:String) {
        // The window is shown first; then only items whose id equals selectedId are checked, and
        // the list is pushed to the adapter again.
        super.showPopupWindow(v)
        for (bean in data){
            bean.isCheck = selectedId == bean.id
        }
        // Confirming without a pick keeps this filter's own id and name (the default for none).
        id = selectedId
        title = data.find { it.id == selectedId }?.name ?: default
        adapter.setNewData(data)
    }

    override fun onClick(v: View?) {
        if (v == popupView.findViewById<TextView>(R.id.bt_cancel)){
            for (bean in adapter.data){
                // Only items named "全部" stay checked; title and id are cleared, so a following
                // Confirm reports default and an empty id.
                bean.isCheck = bean.name == "全部"
            }
            adapter.notifyDataSetChanged()
            title = default
            id = ""
        }else if(v == popupView.findViewById<TextView>(R.id.bt_confirm)){
            dismiss()
            // A "全部" selection is reported under the default title; position goes out as the
            // caller set it, since this class never changes it.
            if (title == "全部") title = default
            listener.invoke(title,id,position)
        }
    }

}
