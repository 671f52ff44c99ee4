/*
 * Standalone helpers for screens: salted MD5 password hashing, phone masking, login-gated activity
 * launches, keyboard-hide hit testing, top margin and padding shifts in dp, tab button tinting,
 * refresh header visibility and reading asset text. The functions share no state. Each plus
 * function is undone by its minus partner when both are called with the same dp size.
 */
package com.dordanor.hpb.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.SizeUtils
import com.dordanor.hpb.R
import com.dordanor.hpb.module.login.LoginActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.evlero.framelibrary.app.MyApplication

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object SZWUtils {

    fun getMd5Pwd(passstr: String):String{
        var pwd = ""
        // Empty input skips hashing and returns an empty string; otherwise the salted MD5 hex
        // digest is lowercased.
        if (passstr.length > 0) {
            pwd = EncryptUtils.encryptMD5ToString(passstr, MyApplication.salt).toLowerCase()
        }
        return  pwd
    }

    fun hideMidPhone(phoneNum:String):String{
        var newPhoneNum = phoneNum
        if (TextUtils.isEmpty(phoneNum)){
            newPhoneNum = "暂无电话"
        }else if (phoneNum.length == 11){
            newPhoneNum = phoneNum.substring(0,3) + "****" + phoneNum.substring(phoneNum.length-4,phoneNum.length )
        }
        return newPhoneNum
    }


    fun checkLogin(mContext: Fragment, intent: Intent = Intent(),clazzName: String = ""):Boolean{
        var result = true
        // When no user is logged in, the login screen is opened instead, carrying the extras of
        // the requested intent and the optional class name, and false is returned.
        if (!MyApplication.checkUserLogin()) {
            val toLogin = Intent(mContext.context, LoginActivity::class.java)
            if (clazzName.isNotEmpty()){
                toLogin.putExtra("Intent_ClassName", clazzName)
            }

            toLogin.putExtras(intent)
            result = false
            // Request code 200 is used in both branches, so one result handler can catch returns
            // from the login screen and from the target.
            mContext.startActivityForResult(toLogin,200)
            mContext.activity?.overridePendingTransition(R.anim.slide_in_bottom, R.anim.fade_out)
        } else {
            // Any exception while starting the target, such as the default empty Intent, is caught
            // and ignored, and true is still returned.
            try {
                mContext.startActivityForResult(intent,200)
            } catch (e: Exception) {
            }
        }
        return result
    }

    /**
     * Activity counterpart of the Fragment overload above, with the same flow, request code and
     * transition.
     */
    fun checkLogin(mContext: Activity, intent: Intent = Intent(),clazzName: String = ""):Boolean{
        var result = true
        if (!MyApplication.checkUserLogin()) {
            val toLogin = Intent(mContext, LoginActivity::class.java)
            if (clazzName.isNotEmpty()){
                toLogin.putExtra("Intent_ClassName", clazzName)
            }

            toLogin.putExtras(intent)
            result = false
            mContext.startActivityForResult(toLogin,200)
            mContext.overridePendingTransition(R.anim.slide_in_bottom, R.anim.fade_out)
        } else {
            try {
                mContext.startActivityForResult(intent,200)
            } catch (e: Exception) {
            }
        }
        return result
    }

    fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        if ((v != null) && (v is EditText)) {
            val location = intArrayOf(0, 0)
            v.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + v.height
            val right = left + v.width
            // Strict comparisons count a touch on the exact edge as outside; e.g. with left 10 and
            // width 100, x 50 gives false and x 110 gives true.
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
            // 保留点击EditText的事件
        }
        // Views other than an EditText never ask for the keyboard to be hidden.
        return false
    }

    fun setMargin(view: View, size: Float) {
        val params = view.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            params.topMargin += SizeUtils.dp2px(size)
        }
        // Reassigning the params makes the view lay out again with the new margin.
        view.layoutParams = params
    }

    // 增加顶部 padding，高度固定时同时增加高度
    fun setPaddingSmart(view: View, size: Float) {
        val params = view.layoutParams
        // Only a fixed positive height is grown; MATCH_PARENT and WRAP_CONTENT are negative
        // constants and are skipped.
        if (params != null && params.height > 0) {
            params.height += SizeUtils.dp2px(size)// 这里不调用setLayoutParams
        }
        view.setPadding(view.paddingLeft, view.paddingTop + SizeUtils.dp2px(size), view.paddingRight, view.paddingBottom)
    }

    fun minusMargin(view: View, size: Float) {
        val params = view.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            // Not clamped, so the margin can go below zero.
            params.topMargin -= SizeUtils.dp2px(size)
        }
        view.layoutParams = params
    }

    fun minusPaddingSmart(view: View, size: Float) {
        val params = view.layoutParams
        if (params != null && params.height > 0) {
            params.height -= SizeUtils.dp2px(size)// 这里不调用setLayoutParams
        }
        view.setPadding(view.paddingLeft, view.paddingTop - SizeUtils.dp2px(size), view.paddingRight, view.paddingBottom)
    }

    fun setGreyOrYellow(context: Context?, view: RadioButton, unselected: Boolean) {
        if (context == null) return
        // true gives the grey triangle and grey text; false gives the red triangle and
        // primary-colour text, each drawn at the right side.
        if (unselected){
            view.setCompoundDrawablesWithIntrinsicBounds(null,null,ContextCompat.getDrawable(context,R.drawable.selector_tab_triangle_grey),null);
            view.setTextColor(ContextCompat.getColor(context,R.color.MaterialGrey600));
        }else{
            view.setCompoundDrawablesWithIntrinsicBounds(null,null,ContextCompat.getDrawable(context,R.drawable.selector_tab_triangle_red),null);
            view.setTextColor(ContextCompat.getColor(context,R.color.colorPrimary));
        }

    }


    fun setRefreshAndHeaderCtrl(listener: OnRefreshListener,header: View, refreshLayout: SmartRefreshLayout) {
        refreshLayout.setOnMultiPurposeListener(object :SimpleMultiPurposeListener(){
            override fun onHeaderReleasing(headerView: RefreshHeader?, percent: Float, offset: Int, footerHeight: Int, extendHeight: Int) {
                // The header view is hidden whenever the pull offset returns to zero and shown
                // while any offset remains.
                if (offset == 0) header.visibility = View.GONE
            }

            override fun onHeaderPulling(headerView: RefreshHeader?, percent: Float, offset: Int, bottomHeight: Int, extendHeight: Int) {
                if (offset == 0) header.visibility = View.GONE else header.visibility = View.VISIBLE
            }
        })
        refreshLayout.setOnRefreshListener(listener)
    }

    fun getJson(context: Context?, fileName: String): String{
        val stringBuilder = StringBuilder()
        try {
            BufferedReader(InputStreamReader(context?.assets?.open(fileName))).use { bf ->
                var line: String? = bf.readLine()
                while (line != null) {
                    // Lines are joined without separators, which changes nothing for JSON
                    // whitespace.
                    stringBuilder.append(line)
                    line = bf.readLine()
                }
            }
        } catch (e: IOException) {
            // On a read failure, whatever text was read so far is returned, possibly empty.
            e.printStackTrace()
        }
        return stringBuilder.toString()
    }
}
