/*
 * Shows Consult news items in two row layouts chosen by item type. Both layouts share the title,
 * date and image view ids, so one convert fills either. Only TYPE_1 rows get a resized image, and
 * a tap opens MyWebActivity on Urls.news_detail plus the item id.
 */
package com.dordanor.hpb.adapter

import android.content.Intent
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.hpb.R
import com.dordanor.hpb.bean.Consult
import com.dordanor.hpb.config.Urls
import com.dordanor.hpb.widget.MyWebActivity
import com.facebook.drawee.view.SimpleDraweeView
import org.jetbrains.anko.find

class MainNewsAdapter<T:Consult>: BaseMultiItemQuickAdapter<T, BaseViewHolder>(ArrayList()) {
    /**
     * Both types are registered here, before any binding, so the adapter can map each item's type
     * to its layout.
     */
    init {
        addItemType(Consult.TYPE_1, R.layout.item_main_type_1)
        addItemType(Consult.TYPE_2, R.layout.item_main_type_2)
    }

    override fun convert(helper: BaseViewHolder, item: T) {
        helper.itemView.find<TextView>(R.id.tv_title).text=item.title
        helper.itemView.find<TextView>(R.id.tv_time).text=item.date
        helper.itemView.find<SimpleDraweeView>(R.id.img).setImageURI(item.imgUrl)
        // Example: on a 1080 px screen where 30 dp is 90 px, the height is (1080 - 90) * 6 / 9 =
        // 660 px; integer division truncates.
        if (getItemViewType(helper.adapterPosition) == Consult.TYPE_1) {
            // large item: image height is 6/9 of the usable screen width
            helper.itemView.find<SimpleDraweeView>(R.id.img).layoutParams.height= ((ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30f)) * 6 /9)
        }
        // The listener captures item itself, so it opens the item bound at that time.
        helper.itemView.setOnClickListener { mContext.startActivity(Intent(mContext,MyWebActivity::class.java).putExtra(MyWebActivity.intent_Url, Urls.news_detail+item.id)) }
    }
}
