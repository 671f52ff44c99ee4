/*
 * Shows MainFilterFragment, created with true, as a standalone screen, copying the launching
 * intent's extras into the fragment's arguments. It hides the keyboard on outside taps the same
 * way MainActivity does.
 */
package com.dordanor.hpb.module

import android.content.Context
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import com.blankj.utilcode.util.FragmentUtils
import com.dordanor.hpb.R
import com.dordanor.hpb.utils.SZWUtils
import com.evlero.framelibrary.base.BaseActivity

class MainFilterActivity: BaseActivity() {
    override fun setInflateId(): Int {
        return R.layout.activity_mainfilter
    }

    override fun initToolbar() {
        // The fragment is built and added to frameLayout here, not in a separate init step.
        val fragment = MainFilterFragment.newInstance(true)
        // The extras are merged into the bundle that newInstance created; with the safe call, a
        // null bundle skips the copy.
        fragment.arguments?.putAll(intent.extras)
        FragmentUtils.add( supportFragmentManager, fragment, R.id.frameLayout )
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // On ACTION_DOWN outside an input field, the keyboard is hidden and frameLayout takes
        // focus; the touch then goes on to super.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus

            if (SZWUtils.isShouldHideKeyboard(v, ev)) {//判断用户点击的是否是输入框以外的区域

                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)//收起键盘

                findViewById<FrameLayout>(R.id.frameLayout).isFocusable = true
                findViewById<FrameLayout>(R.id.frameLayout).isFocusableInTouchMode = true
                findViewById<FrameLayout>(R.id.frameLayout).requestFocus()
            }
        }
        return super.dispatchTouchEvent(ev)
    }



}
