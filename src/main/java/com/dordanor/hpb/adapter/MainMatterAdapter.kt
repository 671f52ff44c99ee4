/*
 * Binds TargetBean items into item_main_matter rows: title, city, a formatted type label, start
 * price, and a cover image loaded by Glide with a cross-fade. The reservationState string picks
 * the state label's text and background color on a RoundTextView. Only for state "0" is the
 * img_state overlay shown, with its icon chosen by auctionState. Tapping a row opens MyWebActivity
 * on a detail URL built from Urls.url and the item's id.
 */
package com.dordanor.hpb.adapter

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.hpb.R
import com.dordanor.hpb.bean.TargetBean
import com.dordanor.hpb.config.Urls
import com.dordanor.hpb.widget.MyWebActivity
import com.flyco.roundview.RoundTextView
import com.evlero.framelibrary.imageloder.GlideApp
import org.jetbrains.anko.find

class MainMatterAdapter<T:TargetBean>: BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_main_matter, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: T) {
        helper.itemView.find<TextView>(R.id.tv_title).text=item.title
        helper.itemView.find<TextView>(R.id.tv_address).text=item.city
        // String.format places item.type after a fixed label prefix; a null type is rendered by %s
        // as the text null.
        helper.itemView.find<TextView>(R.id.tv_type).text=String.format("类型：%s",item.type)
        helper.itemView.find<TextView>(R.id.tv_price).text=item.startPrice
        // Calling into() on the row's ImageView replaces any earlier request on that view, so a
        // recycled row settles on this item's image.
        GlideApp.with(mContext)
                .load(item.imgUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(helper.itemView.find<ImageView>(R.id.img))


        // Matching is on string values; any reservationState other than "0", "1" or "2", including
        // null, falls to else.
        when(item.reservationState){
            "0"->{
                helper.itemView.find<ImageView>(R.id.img_state).visibility=View.VISIBLE
                helper.itemView.find<RoundTextView>(R.id.tv_state).text="预约结束"
                // RoundTextView draws its background through its delegate, so the color is set
                // there rather than with View.setBackgroundColor.
                helper.itemView.find<RoundTextView>(R.id.tv_state).delegate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_main_red))

                // With no auctionState, img_state stays visible with its image cleared, so a
                // recycled row shows no other item's state.
                if (item.auctionState.isNullOrEmpty()){
                    helper.itemView.find<ImageView>(R.id.img_state).setImageBitmap(null)
                }else{
                    // state icon depends on the auction state
                    when(item.auctionState){
                        "1"->{
                            // Auction states "1" and "2" clear the icon just like the empty case;
                            // only "3" to "5" each show their own mipmap.
                            helper.itemView.find<ImageView>(R.id.img_state).setImageBitmap(null)
                        }
                        "2"->{
                            helper.itemView.find<ImageView>(R.id.img_state).setImageBitmap(null)
                        }
                        "3"->{
                            helper.itemView.find<ImageView>(R.id.img_state).setImageResource(R.mipmap.icon_mainfilter_state_3)
                        }
                        "4"->{
                            helper.itemView.find<ImageView>(R.id.img_state).setImageResource(R.mipmap.icon_mainfilter_state_4)
                        }
                        "5"->{
                            helper.itemView.find<ImageView>(R.id.img_state).setImageResource(R.mipmap.icon_mainfilter_state_5)
                        }
                    }
                }
            }
            "1"->{
                // img_state is hidden in every branch but "0", which keeps a recycled row from
                // showing a leftover overlay.
                helper.itemView.find<ImageView>(R.id.img_state).visibility=View.GONE
                helper.itemView.find<RoundTextView>(R.id.tv_state).text="可预约"
                helper.itemView.find<RoundTextView>(R.id.tv_state).delegate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.MaterialGreen))
            }
            "2"->{
                helper.itemView.find<ImageView>(R.id.img_state).visibility=View.GONE
                helper.itemView.find<RoundTextView>(R.id.tv_state).text="看样排期中"
                helper.itemView.find<RoundTextView>(R.id.tv_state).delegate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.Orange))
            }
            else->{
                helper.itemView.find<ImageView>(R.id.img_state).visibility=View.GONE
                helper.itemView.find<RoundTextView>(R.id.tv_state).text="不安排看样"
                helper.itemView.find<RoundTextView>(R.id.tv_state).delegate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_main_red))
            }
        }
        helper.itemView.setOnClickListener {
            // The item is looked up by adapterPosition when the click happens, not at bind time;
            // its id is appended as query parameter i of the fixed detail path.
            mContext.startActivity(Intent(mContext,MyWebActivity::class.java).putExtra(MyWebActivity.intent_Url, Urls.url+"mobile/corpore_detail.aspx?i=" + data[helper.adapterPosition].id))

        }
    }

}
