/*
 * Shows KeyAndValueBean filter options in item_list_filter rows, starting from an empty list. Each
 * row shows the item's value as its title and marks checked items with the primary color and a
 * trailing check icon.
 */
package com.dordanor.hpb.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.hpb.R
import com.dordanor.hpb.bean.KeyAndValueBean
import org.jetbrains.anko.find
import org.jetbrains.anko.textColor

class ListFilterAdapter<T:KeyAndValueBean> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_list_filter, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: T) {
        helper.itemView.find<TextView>(R.id.title).text=item.value
        // Color and icon are set in both branches, so a recycled row never keeps another item's
        // checked look.
        helper.itemView.find<TextView>(R.id.title).textColor=ContextCompat.getColor(mContext ,if (item.isCheck) R.color.colorPrimary else R.color.MaterialGrey700)
        // The third slot is the end drawable, so the icon follows the text in layout direction;
        // null clears it for unchecked items.
        helper.itemView.find<TextView>(R.id.title).setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,if (item.isCheck) ContextCompat.getDrawable(mContext,R.mipmap.icon_select_check) else null,null)
        // The background is reset to white on every bind.
        helper.itemView.setBackgroundColor(ContextCompat.getColor(mContext ,R.color.White))
    }
}
