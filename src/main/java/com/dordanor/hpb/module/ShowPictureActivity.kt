/*
 * Loads the image whose address arrives in the "url" extra into the ZoomImageView with Glide, with
 * an empty toolbar setup.
 */
package com.dordanor.hpb.module

import com.bumptech.glide.Glide
import com.dordanor.hpb.R
import com.evlero.framelibrary.base.BaseActivity

class ShowPictureActivity : BaseActivity() {
    override fun init() {
        super.init()
        val url = intent.getStringExtra("url")
        Glide.with(mContext).load(url).into(findViewById<ZoomImageView>(R.id.image))
    }

    override fun initToolbar() {
    }

    override fun setInflateId(): Int {
        return R.layout.activity_show_picture
    }
}
