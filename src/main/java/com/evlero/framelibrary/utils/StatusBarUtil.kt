package com.evlero.framelibrary.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

object StatusBarUtil {

    /** Draws the content under a transparent status bar. */
    fun immersive(activity: Activity) {
        val window = activity.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /** Immersive, with dark status bar icons (API 23+). */
    fun darkMode(activity: Activity) {
        immersive(activity)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decor = activity.window.decorView
            decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /** Adds the status bar height to the view's top padding, and to its height when that is fixed. */
    fun setPaddingSmart(context: Context?, view: View?) {
        if (context == null || view == null) return
        val h = getStatusBarHeight(context)
        view.layoutParams?.let { if (it.height > 0) it.height += h }
        view.setPadding(view.paddingLeft, view.paddingTop + h, view.paddingRight, view.paddingBottom)
    }

    /** Adds the status bar height to the view's top margin. */
    fun setMargin(context: Context?, view: View?) {
        if (context == null || view == null) return
        val lp = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        lp.topMargin += getStatusBarHeight(context)
        view.layoutParams = lp
    }

    /** The "status_bar_height" dimen of the system, 0 when missing. */
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
