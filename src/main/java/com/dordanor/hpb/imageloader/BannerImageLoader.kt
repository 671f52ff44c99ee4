/*
 * Loads banner images with Glide for the banner widget and stretches each image to fill its
 * ImageView; each item arrives as path and is expected to be an AbsBanner.
 */
package com.dordanor.hpb.imageloader

import android.content.Context
import android.widget.ImageView
import com.dordanor.hpb.bean.AbsBanner
import com.evlero.framelibrary.imageloder.GlideApp
import com.youth.banner.loader.ImageLoader

/**
 * 轮播图图片加载器
 */
class BannerImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        try {
            // A path of any other type throws ClassCastException, which is caught and printed, so
            // that view stays empty.
            GlideApp.with(context).load((path as AbsBanner).imgUri).into(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun createImageView(context: Context): ImageView {
        return ImageView(context)
    }
}
