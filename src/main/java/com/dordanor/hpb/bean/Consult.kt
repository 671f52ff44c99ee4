/*
 * Consult list entry that reports its row layout to BaseRecyclerViewAdapterHelper's multi-item
 * adapter through the mutable type field.
 */
package com.dordanor.hpb.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

open class Consult (val id :String,val title :String,val imgUrl :String,val date :String): MultiItemEntity {
    var type :Int?= TYPE_2
    override fun getItemType(): Int {
        // A null type falls back to TYPE_2, so the row is then laid out as item type 1.
        return type?: TYPE_2
    }

    companion object {
        const val TYPE_1 = 0
        const val TYPE_2 = 1
    }
}
